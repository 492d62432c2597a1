/*
 * Lets callers show a short toast, or a titled confirmation carrying an onConfirm action.
 */
package cn.elmeto.adr.module.callback;

public interface DialogCallback {
    void showToast(String message);
    void showConfirm(String title, String message, Runnable onConfirm);
}
