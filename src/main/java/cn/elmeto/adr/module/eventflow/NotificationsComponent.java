/*
 * Message log module whose list is the one held in the saved state, so messages added here are
 * kept in that state. A dirty flag records that messages arrived since the last drain.
 */
package cn.elmeto.adr.module.eventflow;

import cn.elmeto.adr.module.Module;
import cn.elmeto.adr.module.callback.MessageCallback;
import cn.elmeto.adr.module.contracts.NotificationSource;
import cn.elmeto.adr.module.storage.StatusMessage;

import java.util.ArrayList;
import java.util.List;

public final class NotificationsComponent extends Module implements NotificationSource {
   /**
    * Null until onInit runs; removeFirst, addMessage and drainMessages all read it.
    */
   List<String> messages;
   boolean dirty = false;

   public NotificationsComponent(MessageCallback callback) {
      super(callback);
   }

   @Override
   public final String getId() {
      return "notifications";
   }

   @Override
   public final void removeFirst(int n) {
      // The count must be below the size, so at least one message remains; with 3 messages, a
      // count of 3 removes nothing.
      if (n > 0 && n < this.messages.size()) {
         for(int i = 0; i < n; ++i) {
            this.messages.remove(0);
         }

      }
   }

   @Override
   public final void onStatus(StatusMessage message) {
      super.onStatus(message);
   }

   public final void addMessage(String message) {
      if (message != null) {
         this.dirty = true;
         this.messages.add(message);
         this.sendViewEvent(null, null);
      }
   }

   @Override
   protected final void onInit() {
      this.messages = this.state.msgList;
      if (this.messages == null) {
         this.messages = this.state.msgList = new ArrayList<>();
      }

   }

   @Override
   public final List<String> drainMessages() {
      // Returns the stored list itself and clears the flag, so later additions show up in the
      // returned list too.
      this.dirty = false;
      return this.messages;
   }

   @Override
   public final boolean isDirty() {
      return this.dirty;
   }
}
