/*
 * Runnable that, when run, asks its TextPresenter owner to refresh stores for the one store name
 * it holds.
 */
package cn.elmeto.adr.module.scene;

final class DeferredCall implements Runnable {
	final TextPresenter owner;
	private final String storeName;

	DeferredCall(TextPresenter owner, String storeName) {
		this.owner = owner;
		this.storeName = storeName;
	}

	@Override
	public final void run() {
		owner.refreshStores(storeName);
	}
}
