/*
 * Runnable that, when run, calls reinforceHull on the ship scene it was given.
 */
package cn.elmeto.adr.module.scene;

final class ReinforceAction implements Runnable {
	final ShipScene owner;

	ReinforceAction(ShipScene owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.reinforceHull();
	}
}
