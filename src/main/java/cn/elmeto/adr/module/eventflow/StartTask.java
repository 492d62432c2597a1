/*
 * Shows the event view, then loads the scene named "start".
 */
package cn.elmeto.adr.module.eventflow;

final class StartTask implements Runnable {
   final EventManager owner;

   StartTask(EventManager self) {
      this.owner = self;
   }

   @Override
   public final void run() {
      this.owner.eventView.show();
      this.owner.loadScene("start");
   }
}
