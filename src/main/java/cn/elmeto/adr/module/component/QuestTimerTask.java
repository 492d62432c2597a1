/*
 * Fires when a quest's timer ends: it clears the running state, runs onFinish, then restarts the
 * quest through complete() if repeat is set.
 */
package cn.elmeto.adr.module.component;

final class QuestTimerTask implements Runnable {
    final Quest quest;

    QuestTimerTask(Quest quest) {
        this.quest = quest;
    }

    @Override
    public final void run() {
        quest.running = false;
        quest.startTime = -1;

        if (quest.onFinish != null) {
            quest.onFinish.run();
        }
        if (quest.repeat) {
            quest.complete();
        }
    }
}
