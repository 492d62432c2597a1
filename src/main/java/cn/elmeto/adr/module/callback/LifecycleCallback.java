package cn.elmeto.adr.module.callback;

/**
 * Shows and hides the header, and the notifications with the menu; this interface enforces no
 * order among them.
 */
public interface LifecycleCallback {

    void showHeader();

    void hideHeader();

    void showNotifications();

    void hideNotifications();

}
