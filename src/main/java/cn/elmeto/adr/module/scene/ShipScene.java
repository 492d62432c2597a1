/*
 * Runs the starship location: onInit registers the scene, clamps negative hull and thruster
 * values, and builds three Quest buttons whose Runnables call reinforceHull, upgradeEngine and
 * showComingSoon. Each upgrade spends one alien alloy, raises one ship stat and redraws the whole
 * view, and an empty alloy store stops it with a notice. Status messages reach the base class only
 * while this scene is current.
 */
package cn.elmeto.adr.module.scene;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.LocationModule;
import cn.elmeto.adr.module.callback.MessageCallback;
import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.contracts.ComponentSourceExt;
import cn.elmeto.adr.module.storage.StatusMessage;

import com.orhanobut.logger.Logger;

import java.util.LinkedHashMap;

public final class ShipScene extends LocationModule implements ComponentSourceExt {

	private LinkedHashMap<String, Quest> buttons;
	private Quest liftoffButton;
	private Quest reinforceButton;
	private Quest engineButton;

	/**
	 * Set by each constructor call, so it holds the last ShipScene created.
	 */
	protected static ShipScene instance;

	public ShipScene(MessageCallback callback) {
		super(callback);
		instance = this;
	}

	private void addButton(Quest b) {
		buttons.put(b.key, b);
	}

	private void refreshShip() {
		sendViewEvent("all", "all");
	}

	@Override
	public String getId() {
		return "ship";
	}

	@Override
	public void onStatus(StatusMessage status) {
		if (isCurrent()) {
			super.onStatus(status);
		}
	}

	@Override
	public LinkedHashMap<String, Quest> getComponents() {
		return buttons;
	}

	@Override
	protected void onInit() {
		register();

		if (this.state.game.spaceShip.hull < 0) {
			this.state.game.spaceShip.hull = 0;
		}

		if (this.state.game.spaceShip.thrusters < 0) {
			// A negative thruster count is reset to 1, while a negative hull is reset to 0.
			this.state.game.spaceShip.thrusters =1;
		}

		buttons = new LinkedHashMap<String, Quest>();
		reinforceButton = new Quest("reinforceButton",
				"reinforce hull",
				new ReinforceAction(this), 1, "{'alien alloy':1}");
		engineButton = new Quest("engineButton",
				"upgrade engine",
				new EngineAction(this), 1, "{'alien alloy':1}");
		liftoffButton = new Quest("liftoffButton",
				"lift off",
				new LiftoffAction(this), 120);
		// With no hull, the liftoff button is held.
		if (this.state.game.spaceShip.hull <= 0) {
			liftoffButton.hold();
		}
		addButton(reinforceButton);
		addButton(engineButton);
		addButton(liftoffButton);
	}

	@Override
	public int getHull() {
		return this.state.game.spaceShip.hull;
	}

	@Override
	public void onArrival() {
		GameEngine.playMainBgm();
		Logger.i("%s onArrival", "ship");
		refreshShip();
	}

	@Override
	public String getLocationName() {
		return "An Old Starship";
	}

	@Override
	public int getThrusters() {
		return state.game.spaceShip.thrusters;
	}

	protected void reinforceHull() {
		// Zero or negative alloy returns here before anything is spent or changed.
		if (this.state.stores.get("alien alloy") <= 0) {
			String noAlloy = "not enough alien alloy";
			engine.showNotification(noAlloy);
			engine.showToast(noAlloy);
			return;
		}
		this.state.stores.add("alien alloy", -1);
		// Hull is read before the increment below: with hull 2 and thrusters 2 the running flag is
		// cleared, while with hull 1 the button is held even though hull becomes 2.
		if (this.state.game.spaceShip.hull > 1
				&& this.state.game.spaceShip.thrusters > 1) {
			liftoffButton.running = false;
		} else {
			liftoffButton.hold();
		}
		this.state.game.spaceShip.hull += 1;
		refreshShip();
	}

	protected void upgradeEngine() {
		if (this.state.stores.get("alien alloy") <= 0) {
			String noAlloy = "not enough alien alloy";
			engine.showNotification(noAlloy);
			engine.showToast(noAlloy);
			return;
		}
		this.state.stores.add("alien alloy", -1);
		this.state.game.spaceShip.thrusters += 1;
		refreshShip();
	}

	protected void showComingSoon() {
		engine.showTips("coming soon");
	}
}
