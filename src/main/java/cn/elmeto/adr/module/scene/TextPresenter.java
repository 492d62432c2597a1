package cn.elmeto.adr.module.scene;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.LocationModule;
import cn.elmeto.adr.module.callback.StatusCallback;
import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.contracts.ComponentGroups;
import cn.elmeto.adr.module.storage.StatusMessage;
import cn.elmeto.adr.module.storage.model.BaseItem;
import cn.elmeto.adr.module.storage.model.StoreItem;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The room: the fire and the temperature that follows it, the builder, the stores, and the build,
 * craft and trade lists.
 */
public final class TextPresenter extends LocationModule implements ComponentGroups {

	static final int START_WOOD = 10;
	static final int LIGHT_COST = 5;
	static final int STOKE_COST = 1;
	static final float FIRE_COOLDOWN = 10f;
	// the fire drops a level this long after it was last tended or last dropped
	static final long FIRE_COOL_DELAY = 5 * 60 * 1000L;
	// each tick moves the temperature one level toward the fire and may advance the builder
	static final long ROOM_TICK_DELAY = 30 * 1000L;
	static final int BUILDER_READY = 4;

	private static final String[] BUILDER_MESSAGES = {
			"someone comes in from the snow and falls asleep near the fire",
			"the newcomer is still cold and says nothing",
			"the newcomer is getting warmer",
			"the newcomer wakes up and says she used to build things",
			"the builder is ready to work" };

	private final StatusCallback view;
	private final LinkedHashMap<String, Quest> buttons = new LinkedHashMap<String, Quest>();
	private Quest fireButton;
	/**
	 * The build, craft and buy lists by their button's title key; each holds the available items.
	 */
	private final Map<String, LinkedHashMap<String, Quest>> lists = new HashMap<String, LinkedHashMap<String, Quest>>();
	private final LinkedHashMap<String, Quest> itemQuests = new LinkedHashMap<String, Quest>();
	private final Map<String, BaseItem> items = new HashMap<String, BaseItem>();
	private List<StoreItem> storeList = new ArrayList<StoreItem>();

	private final Runnable coolTask = new CoolTask(this);
	private final Runnable tickTask = new TickTask(this);
	private final Runnable storesRefresh = new DeferredCall(this, "all");

	public TextPresenter(StatusCallback callback) {
		super(callback);
		view = callback;
		lists.put("build", new LinkedHashMap<String, Quest>());
		lists.put("craft", new LinkedHashMap<String, Quest>());
		lists.put("buy", new LinkedHashMap<String, Quest>());
	}

	private void addButton(Quest b) {
		buttons.put(b.key, b);
	}

	private void addItems(Map<String, ? extends BaseItem> catalog) {
		for (Map.Entry<String, ? extends BaseItem> e : catalog.entrySet()) {
			BaseItem item = e.getValue();
			// Items without a room button, like cured meat, are only carried.
			if (lists.containsKey(item.button)) {
				items.put(e.getKey(), item);
				itemQuests.put(e.getKey(), new Quest(e.getKey(), e.getKey(),
						new ItemAction(this, item), item.getCost(0)));
			}
		}
	}

	private void announce(String msg) {
		engine.showToast(msg);
		engine.showNotification(msg);
	}

	private void updateFireButton() {
		boolean lit = state.game.fire > 0;
		fireButton.description = lit ? "stoke fire" : "light fire";
		fireButton.requirements = new HashMap<String, Integer>();
		fireButton.requirements.put("wood", lit ? STOKE_COST : LIGHT_COST);
		fireButton.notifyChanged();
	}

	/**
	 * Lighting a dead fire costs 5 wood and makes it burn; stoking costs 1 and raises it a level up
	 * to roaring. Either restarts the cooling timer.
	 */
	void tendFire() {
		int fire = state.game.fire;
		state.stores.add("wood", fire > 0 ? -STOKE_COST : -LIGHT_COST);
		setFire(fire > 0 ? Math.min(fire + 1, FireLevel.Roaring.ordinal())
				: FireLevel.Burning.ordinal());
		GameEngine.playFire();
	}

	void coolFire() {
		if (state.game.fire > 0) {
			setFire(state.game.fire - 1);
		}
	}

	private void setFire(int level) {
		boolean wasLit = state.game.fire > 0;
		state.game.fire = level;
		updateFireButton();
		view.setLit(level > 0);
		announce(__("the fire is %s", FireLevel.describe(level)));
		if (level > 0) {
			GameEngine.schedule(coolTask, FIRE_COOL_DELAY);
		}
		// The header's "update" relabels the room when it goes dark or lit.
		if (wasLit != level > 0) {
			engine.sendStatus(new StatusMessage("update", getId()));
		}
	}

	void tick() {
		int temperature = state.game.temperature;
		int fire = state.game.fire;
		if (temperature != fire) {
			state.game.temperature = temperature < fire ? temperature + 1 : temperature - 1;
			announce(__("the room is %s", TemperatureLevel.describe(state.game.temperature)));
		}
		advanceBuilder();
		GameEngine.schedule(tickTask, ROOM_TICK_DELAY);
	}

	/**
	 * A lit fire brings the builder (level 0); each later level needs a warm room. At level 4 she
	 * builds, and the build list opens.
	 */
	private void advanceBuilder() {
		int level = state.game.builder.level;
		if (level >= BUILDER_READY) {
			return;
		}
		boolean ready = level < 0 ? state.game.fire > 0
				: state.game.temperature >= TemperatureLevel.Warm.ordinal();
		if (ready) {
			state.game.builder.level = level + 1;
			announce(__(BUILDER_MESSAGES[level + 1]));
			updateButtons();
			sendViewEvent("button", "builder");
		}
	}

	/**
	 * Each list button shows once its list can open. An item is listed once every resource of its
	 * cost has been in stores; its available message shows the first time only.
	 */
	private void updateButtons() {
		buttons.get("buildButton").visible = state.game.isNormalMode();
		buttons.get("craftButton").visible = state.buildings.has("workshop");
		buttons.get("buyButton").visible = state.buildings.has("trading post");
		for (LinkedHashMap<String, Quest> list : lists.values()) {
			list.clear();
		}
		for (Quest q : itemQuests.values()) {
			BaseItem item = items.get(q.key);
			if (!buttons.get(item.button + "Button").visible || !isAvailable(item)) {
				continue;
			}
			if (state.seens.isNotTipped(q.key)) {
				state.seens.setTipped(q.key);
				if (item.availableMsg != null) {
					announce(__(item.availableMsg));
				}
			}
			int level = state.count(q.key, item);
			q.requirements = item.getCost(level);
			q.title = item.getToolTip(level);
			q.progress = level;
			// A running row ignores clicks, so an item stops at its maximum.
			q.running = level >= item.maximum;
			lists.get(item.button).put(q.key, q);
		}
		// The badge counts the listed items not bought yet.
		for (Map.Entry<String, LinkedHashMap<String, Quest>> e : lists.entrySet()) {
			int unseen = 0;
			for (Quest q : e.getValue().values()) {
				if (q.isUnseen()) {
					unseen++;
				}
			}
			buttons.get(e.getKey() + "Button").setSlot(unseen);
		}
	}

	private boolean isAvailable(BaseItem item) {
		if (item.cost != null) {
			for (String key : item.cost.keySet()) {
				if (!state.stores.has(key)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The cost is checked by the row before this runs. A building is counted in buildings, which
	 * reports a new one to the outside; anything else goes into stores.
	 */
	void buildItem(BaseItem item) {
		int level = state.count(item.name, item);
		if (level >= item.maximum) {
			return;
		}
		state.stores.subMap(item.getCost(level));
		if ("building".equals(item.type)) {
			state.buildings.add(item.name, 1);
		} else {
			state.stores.add(item.name, 1);
		}
		if (item.buildMsg != null) {
			announce(__(item.buildMsg));
		}
		if (level + 1 >= item.maximum && item.maxMsg != null) {
			announce(__(item.maxMsg));
		}
		updateButtons();
		sendViewEvent("button", item.name);
	}

	void openList(String title) {
		updateButtons();
		if ("build".equals(title)) {
			view.showBuildings(title);
		} else if ("craft".equals(title)) {
			view.showCraftables(title);
		} else {
			view.showShopItems(title);
		}
	}

	/**
	 * Rebuilds the stores list and opens the outside once there is wood, and the path once there
	 * is a trading post or a compass, as GameEngine.start does for a saved game.
	 */
	public void refreshStores(String storeName) {
		storeList = state.stores.getList();
		if (state.stores.has("wood")) {
			engine.initModule("outside");
		}
		if (state.buildings.has("trading post") || state.stores.has("compass")) {
			engine.initModule("path");
		}
		updateButtons();
		sendViewEvent("stores", storeName);
		sendViewEvent("button", storeName);
	}

	// ////////////////////////////////////
	// /// Module Interface functions
	// ///////////////////////////////////
	@Override
	public String getId() {
		return "room";
	}

	/**
	 * Store, building and income changes are gathered into one refresh shortly after.
	 */
	@Override
	public void onStatus(StatusMessage status) {
		if ("stores".equals(status.catalog) || "building".equals(status.catalog)
				|| "income".equals(status.catalog)) {
			GameEngine.schedule(storesRefresh, 100L);
		} else if (isCurrent()) {
			super.onStatus(status);
		}
	}

	/**
	 * A new game starts with a little wood, enough to light the fire.
	 */
	@Override
	protected void onInit() {
		ItemCatalog.load(GameEngine.getActivity());
		register();
		fireButton = new Quest("fireButton", "light fire", new FireAction(this), FIRE_COOLDOWN);
		addButton(fireButton);
		addButton(new Quest("buildButton", "build", new ListAction(this, "build"), 0));
		addButton(new Quest("craftButton", "craft", new ListAction(this, "craft"), 0));
		addButton(new Quest("buyButton", "buy", new ListAction(this, "buy"), 0));
		addItems(ItemCatalog.craftItems);
		addItems(ItemCatalog.tradeItems);
		if (!state.location.room) {
			state.location.room = true;
			state.stores.add("wood", START_WOOD);
		}
		updateFireButton();
		view.setLit(state.game.fire > 0);
		refreshStores("all");
		if (state.game.fire > 0) {
			GameEngine.schedule(coolTask, FIRE_COOL_DELAY);
		}
		GameEngine.schedule(tickTask, ROOM_TICK_DELAY);
	}

	@Override
	public void onArrival() {
		GameEngine.playMainBgm();
		Logger.i("%s onArrival", "room");
		view.setLit(state.game.fire > 0);
		refreshStores("all");
		sendViewEvent("all", "all");
	}

	@Override
	public String getLocationName() {
		return state.game.fire > 0 ? "A Warm Room" : "A Cold Room";
	}

	@Override
	public LinkedHashMap<String, Quest> getButtons() {
		return buttons;
	}

	@Override
	public List<StoreItem> getStores() {
		return storeList;
	}

	@Override
	public LinkedHashMap<String, Quest> getBuildings() {
		return lists.get("build");
	}

	@Override
	public LinkedHashMap<String, Quest> getCraftables() {
		return lists.get("craft");
	}

	@Override
	public LinkedHashMap<String, Quest> getShopItems() {
		return lists.get("buy");
	}

	private static final class FireAction implements Runnable {
		final TextPresenter owner;

		FireAction(TextPresenter owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			owner.tendFire();
		}
	}

	private static final class CoolTask implements Runnable {
		final TextPresenter owner;

		CoolTask(TextPresenter owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			owner.coolFire();
		}
	}

	private static final class TickTask implements Runnable {
		final TextPresenter owner;

		TickTask(TextPresenter owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			owner.tick();
		}
	}

	private static final class ListAction implements Runnable {
		final TextPresenter owner;
		private final String title;

		ListAction(TextPresenter owner, String title) {
			this.owner = owner;
			this.title = title;
		}

		@Override
		public void run() {
			owner.openList(title);
		}
	}

	private static final class ItemAction implements Runnable {
		final TextPresenter owner;
		private final BaseItem item;

		ItemAction(TextPresenter owner, BaseItem item) {
			this.owner = owner;
			this.item = item;
		}

		@Override
		public void run() {
			owner.buildItem(item);
		}
	}
}
