/*
 * Tick that shows the popup component's next queued message and schedules the one after.
 */
package cn.elmeto.adr.module.eventflow;

final class ShowNextTask implements Runnable {
    final PopMessageComponent owner;

    ShowNextTask(PopMessageComponent instance) {
        this.owner = instance;
    }

    @Override
    public final void run() {
        this.owner.showNextMessage();
    }
}
