/*
 * Runnable handed to the no-torch popup in Path.embark; running it starts the journey.
 */
package cn.elmeto.adr.module.scene;

final class EmbarkConfirmTask implements Runnable {
	final Path path;

	EmbarkConfirmTask(Path path) {
		this.path = path;
	}

	@Override
	public final void run() {
		path.beginJourney();
	}
}
