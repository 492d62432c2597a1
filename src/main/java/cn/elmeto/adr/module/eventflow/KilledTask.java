/*
 * Loss-screen callback from EventManager.die: it ends the event scene, then has the world die as
 * killed.
 */
package cn.elmeto.adr.module.eventflow;

import cn.elmeto.adr.module.scene.DeathCause;
import cn.elmeto.adr.module.scene.World;

final class KilledTask implements Runnable {
	final EventManager manager;

	KilledTask(EventManager ev) {
		manager = ev;
	}

	@Override
	public final void run() {
		manager.endScene();
		World.getInstance().die(DeathCause.killed);
	}
}
