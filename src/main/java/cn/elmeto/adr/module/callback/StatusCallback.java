package cn.elmeto.adr.module.callback;

/**
 * Adds an enabled flag and three message levels to sendMessage.
 */
public interface StatusCallback extends MessageCallback {

    void setEnabled(boolean b);

    void showNotice(String s);

    void showWarning(String s);

    void showError(String s);
}
