/*
 * Wraps a Runnable with a delay counted from construction, files itself in the engine's
 * pendingTasks under that Runnable, and posts a wrapper to the engine handler. cancel only removes
 * the posted callback, so a later start waits just the time that is left.
 */
package cn.elmeto.adr.module;

/**
 * 延时任务: 需要处理的任务在这里被包装进一个DelayedTaskRunnable, 到时后在handler上执行.
 */
public final class DelayedTask {
    final GameEngine engine;
    Runnable         task;
    long             delay;
    long             startTime;
    Runnable         wrapper;

    public DelayedTask(GameEngine engine, Runnable task, long delay) {
        super();
        this.engine = engine;
        this.task = task;
        this.delay = delay;
        this.startTime = System.currentTimeMillis();
        this.wrapper = new DelayedTaskRunnable(this, task);
        engine.pendingTasks.put(task, this);
    }

    public final void start() {
        long now = System.currentTimeMillis();
        // Example: a 5000 ms delay started 2000 ms after construction waits 3000 ms; with nothing
        // left, the task runs at once on the calling thread.
        long remaining = delay - (now - startTime);
        if (remaining > 0) {
            engine.handler.postDelayed(wrapper, remaining);
        } else {
            wrapper.run();
        }
    }

    public final void cancel() {
        engine.handler.removeCallbacks(wrapper);
    }
}
