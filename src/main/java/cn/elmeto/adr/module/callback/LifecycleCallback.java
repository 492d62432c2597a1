package cn.elmeto.adr.module.callback;

/**
 * Four lifecycle hooks; this interface enforces no order among them.
 */
public interface LifecycleCallback {

    void start();

    void stop();

    void pause();

    void resume();

}
