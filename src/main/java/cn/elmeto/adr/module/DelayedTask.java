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

    /**
     * Registers itself in pendingTasks, keyed by the runnable, when created. start must be called
     * to queue it.
     */
    public DelayedTask(GameEngine e, Runnable t, long d) {
        super();
        this.engine = e;
        this.task = t;
        this.delay = d;
        this.startTime = System.currentTimeMillis();
        this.wrapper = new DelayedTaskRunnable(this, t);
        e.pendingTasks.put(t, this);
    }

    /**
     * The time left counts from creation, so a restart keeps the deadline: delay 5000 started 2000
     * ms ago waits 3000. An overdue task runs at once on the calling thread.
     */
    public final void start() {
        long ctime = System.currentTimeMillis();
        long deltaTime = delay - (ctime - startTime);
        if (deltaTime > 0) {
            engine.handler.postDelayed(wrapper, deltaTime);
        } else {
            wrapper.run();
        }
    }

    public final void cancel() {
        engine.handler.removeCallbacks(wrapper);
    }
}
