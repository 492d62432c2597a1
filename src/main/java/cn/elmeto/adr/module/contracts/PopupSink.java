/*
 * Shows a confirm dialog with a callback, or queues a short message for display.
 */
package cn.elmeto.adr.module.contracts;

public interface PopupSink {
   void showPopup(String title, String body, Runnable onConfirm);

   void enqueue(String message);
}
