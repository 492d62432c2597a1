package cn.elmeto.adr.module.eventflow;

/**
 * Holds a weapon name and passes it to onWeaponAttack when run.
 */
final class MessageTask implements Runnable {
   final EventManager owner;
   private final String message;

   MessageTask(EventManager manager, String weapon) {
      this.owner = manager;
      this.message = weapon;
   }

   @Override
   public final void run() {
      this.owner.onWeaponAttack(this.message);
   }
}
