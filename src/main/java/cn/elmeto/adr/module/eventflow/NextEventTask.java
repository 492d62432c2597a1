/*
 * Timer callback from scheduleNextEvent; each run asks the manager to try triggering an event.
 */
package cn.elmeto.adr.module.eventflow;

final class NextEventTask implements Runnable {
	final EventManager manager;

	NextEventTask(EventManager ev) {
		manager = ev;
	}

	@Override
	public final void run() {
		manager.tryTriggerEvent();
	}
}
