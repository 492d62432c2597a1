/*
 * Toast queue module: messages wait in a FIFO and are shown one at a time through the dialog
 * callback, paced by a task that reposts itself. Confirm popups skip the queue and go straight to
 * the dialog callback. The showing flag records whether the last poll found a message, and enqueue
 * starts showNextMessage only when it is false.
 */
package cn.elmeto.adr.module.eventflow;

import android.text.TextUtils;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.Module;
import cn.elmeto.adr.module.callback.DialogCallback;
import cn.elmeto.adr.module.contracts.PopupSink;
import cn.elmeto.adr.module.storage.StatusMessage;
import cn.elmeto.tools.Translator;

import java.util.LinkedList;
import java.util.Queue;

public final class PopMessageComponent extends Module implements PopupSink {
   private DialogCallback dialogs;
   private Runnable showNext = new ShowNextTask(this);
   private Queue<String> queue = null;
   private boolean showing = false;
   private String lastShown = null;

   public PopMessageComponent(DialogCallback callback) {
      super(null);
      this.dialogs = callback;
   }

   @Override
   public final String getId() {
      return "popmsg";
   }

   @Override
   public final void onStatus(StatusMessage message) {
   }

   @Override
   public final void showPopup(String title, String body, Runnable onConfirm) {
      this.dialogs.showConfirm(title, body, onConfirm);
   }

   @Override
   public final void enqueue(String message) {
      if (message != null && !TextUtils.isEmpty(message)) {
         if (this.queue == null) {
            // The queue is created by init on first use.
            this.ensureInit();
         }

         this.queue.offer(message);
         if (!this.showing) {
            this.showNextMessage();
         }

      }
   }

   @Override
   protected final void onInit() {
      this.queue = new LinkedList<>();
   }

   protected final void showNextMessage() {
      String next = this.queue.poll();
      if (next != null) {
         this.dialogs.showToast(Translator.translate(next));
         this.showing = true;
      } else {
         this.showing = false;
      }

      // Cancels any pending tick so that only one pending tick stays scheduled.
      this.engine.cancelTask(this.showNext);
      // The delay shrinks as the queue grows; a repeat of the last message follows at once
      int nextTime = (int)(500.0 / Math.pow(2.0, this.queue.size() / 3));
      // A repeat of the last shown message follows after 1 ms only while more than one message is
      // still queued; otherwise lastShown becomes the new message, or null after an empty poll.
      if (!TextUtils.isEmpty(this.lastShown) && this.lastShown.equals(next) && this.queue.size() > 1) {
         nextTime = 1;
      } else {
         this.lastShown = next;
      }

      // The tick is posted even after an empty poll, so the task keeps running every 500 ms while
      // idle.
      GameEngine.postDelayed(this.showNext, nextTime);
   }
}
