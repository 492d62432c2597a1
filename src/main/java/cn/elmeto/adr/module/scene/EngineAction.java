/*
 * Runnable that, when run, calls upgradeEngine on the ship scene it was given.
 */
package cn.elmeto.adr.module.scene;

final class EngineAction implements Runnable {
	final ShipScene owner;

	EngineAction(ShipScene owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.upgradeEngine();
	}
}
