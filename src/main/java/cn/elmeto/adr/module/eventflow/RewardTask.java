/*
 * Pays out a bet item: shows its notification as a toast and as a notification, then adds its
 * reward map to the stores.
 */
package cn.elmeto.adr.module.eventflow;

import cn.elmeto.adr.module.event.model.BetItem;

final class RewardTask implements Runnable {
   final EventManager owner;
   private final BetItem betItem;

   RewardTask(EventManager manager, BetItem item) {
      this.owner = manager;
      this.betItem = item;
   }

   @Override
   public final void run() {
      this.owner.engine.showToast(this.betItem.notification);
      this.owner.engine.showNotification(this.betItem.notification);
      this.owner.state.stores.addMap(this.betItem.reward);
   }
}
