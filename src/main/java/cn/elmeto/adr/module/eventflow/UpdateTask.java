/*
 * Deferred call that runs the event manager's eatMeat action.
 */
package cn.elmeto.adr.module.eventflow;

final class UpdateTask implements Runnable {
   final EventManager owner;

   UpdateTask(EventManager manager) {
      this.owner = manager;
   }

   @Override
   public final void run() {
      this.owner.eatMeat();
   }
}
