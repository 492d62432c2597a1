/*
 * Deferred call that redraws the event manager's combat view.
 */
package cn.elmeto.adr.module.eventflow;

final class SyncTask implements Runnable {
   final EventManager owner;

   SyncTask(EventManager self) {
      this.owner = self;
   }

   @Override
   public final void run() {
      this.owner.updateCombatView();
   }
}
