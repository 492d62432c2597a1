/*
 * Runnable that, when run, makes its ship scene show the coming-soon tip.
 */
package cn.elmeto.adr.module.scene;

final class LiftoffAction implements Runnable {
	final ShipScene owner;

	LiftoffAction(ShipScene owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.showComingSoon();
	}
}
