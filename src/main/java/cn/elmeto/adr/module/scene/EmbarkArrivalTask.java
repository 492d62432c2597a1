/*
 * Runnable that cancels the path's embark quest timer and then notifies that quest's listeners.
 */
package cn.elmeto.adr.module.scene;

final class EmbarkArrivalTask implements Runnable {
	final Path path;

	EmbarkArrivalTask(Path path) {
		this.path = path;
	}

	@Override
	public final void run() {
		path.embarkAction.cancelTimer();
		path.embarkAction.notifyChanged();
	}
}
