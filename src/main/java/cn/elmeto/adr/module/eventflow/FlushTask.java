package cn.elmeto.adr.module.eventflow;

final class FlushTask implements Runnable {
   final EventManager owner;

   FlushTask(EventManager self) {
      this.owner = self;
   }

   @Override
   public final void run() {
      // Reschedules itself so the enemy keeps attacking at a fixed interval
      if (this.owner.attackDelay > 0) {
         this.owner.engine.schedule(this, this.owner.attackDelay);
         this.owner.eventView.showEnemyCooldown(this.owner.attackDelay);
      }

      // The next attack is scheduled before this one runs, so a delay of zero or less gives a
      // single attack.
      this.owner.enemyAttack();
   }
}
