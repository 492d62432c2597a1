/*
 * Flips the auto-fight button's highlight, then copies the new state into the saved game flag (1
 * for on, 0 for off) and passes it to the manager.
 */
package cn.elmeto.adr.module.eventflow;

final class AutofightToggleTask implements Runnable {
   final EventManager owner;

   AutofightToggleTask(EventManager manager) {
      this.owner = manager;
   }

   @Override
   public final void run() {
      this.owner.autoButton.setHighlighted(!this.owner.autoButton.isHighlighted());
      if (this.owner.autoButton.isHighlighted()) {
         this.owner.state.game.autofight = 1;
      } else {
         this.owner.state.game.autofight = 0;
      }

      this.owner.setAutofight(this.owner.autoButton.isHighlighted());
   }
}
