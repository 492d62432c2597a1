/*
 * Runs the wrapped task after dropping its pendingTasks entry, so a resumed engine does not start
 * it again and the task can reschedule itself.
 */
package cn.elmeto.adr.module;

final class DelayedTaskRunnable
        implements Runnable {
    final DelayedTask task;
    private final Runnable runnable;

    DelayedTaskRunnable(DelayedTask delayedTask, Runnable runnable) {
        this.task = delayedTask;
        this.runnable = runnable;
    }

    public final void run() {
        if (this.task.engine.pendingTasks.containsKey(this.runnable)) {
            this.task.engine.pendingTasks.remove(this.runnable);
        }
        this.runnable.run();
    }
}
