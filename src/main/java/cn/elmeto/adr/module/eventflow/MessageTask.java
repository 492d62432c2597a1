/*
 * Delivers a deferred attack with the stored weapon id to the event manager.
 */
package cn.elmeto.adr.module.eventflow;

final class MessageTask implements Runnable {
   final EventManager owner;
   private final String weapon;

   MessageTask(EventManager manager, String weapon) {
      this.owner = manager;
      this.weapon = weapon;
   }

   @Override
   public final void run() {
      this.owner.onWeaponAttack(this.weapon);
   }
}
