/*
 * Deferred call that runs the event manager's useMeds action.
 */
package cn.elmeto.adr.module.eventflow;

final class StepTask implements Runnable {
   final EventManager owner;

   StepTask(EventManager manager) {
      this.owner = manager;
   }

   @Override
   public final void run() {
      this.owner.useMeds();
   }
}
