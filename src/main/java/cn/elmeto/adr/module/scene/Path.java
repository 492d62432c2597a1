/*
 * Manages the outfit before leaving home: each carriable stored item gets a LimitedCounter whose
 * value is the packed amount (state.outfit) and whose max is the stock. Counter changes come back
 * through onIncrease and onDecrease, which clamp by free carry weight and stock before writing
 * state.outfit and sending a weight view event. embark checks for a compass and packed cured meat,
 * asks for confirmation when no torch is packed, and then beginJourney takes the outfit out of
 * stores and travels to the world. The last constructed Path backs the static accessors that World
 * reads.
 */
package cn.elmeto.adr.module.scene;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.LocationModule;
import cn.elmeto.adr.module.callback.MessageCallback;
import cn.elmeto.adr.module.component.BoundedCounter;
import cn.elmeto.adr.module.component.LimitedCounter;
import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.contracts.ComponentFrame;
import cn.elmeto.adr.module.event.data.Weight;
import cn.elmeto.adr.module.storage.StatusMessage;
import cn.elmeto.adr.module.storage.model.CraftItem;
import cn.elmeto.adr.module.storage.model.MiscItem;
import cn.elmeto.adr.module.storage.model.TradeItem;

import com.orhanobut.logger.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 携带物品的路径逻辑-public, 路径出发
 */
public final class Path extends LocationModule implements ComponentFrame {
	/**
	 * Set by each constructor; getCarryCapacity, getFreeSpace and getWeight dereference it without
	 * a null check, so a Path must be constructed first.
	 */
	private static Path instance;
	private LinkedHashMap<String, Quest> actions;
	Quest embarkAction;
	/**
	 * Counters keyed by item name in insertion order; refreshed on each addCarriableItems call
	 * rather than kept in sync with stores.
	 */
	private Map<String, LimitedCounter> carriedItems;

	public Path(MessageCallback callback) {
		super(callback);
		instance = this;
		carriedItems = new LinkedHashMap<String, LimitedCounter>();
	}

	/**
	 * storedNum is the stored count and caps the counter. A counter is created once stock exists
	 * and dropped when stock reaches 0. The carried value never exceeds stock.
	 */
	private void updateCarriedItem(String name) {
		int storedNum = this.state.stores.get(name);
		int usedNum = this.state.outfit.get(name);
		boolean isNew = false;
		LimitedCounter counter ;
		if (carriedItems.containsKey(name)) {
			if (storedNum == 0) {
				carriedItems.remove(name);
				return ;
			}
			counter =  carriedItems.get(name);
		} else if (storedNum != 0){
				isNew = true;
				counter = new LimitedCounter();
				// Registers this Path as the counter's listener, so its onIncrease and onDecrease
				// receive changes to this item.
				counter.setListener(this);
		} else {
			return;
		}

		counter.label = name;
		// Only the counter is clamped: with 3 stored and 5 packed it shows 3, while state.outfit
		// keeps 5 until a counter change writes it.
		counter.value = Math.min(storedNum,usedNum);
		counter.max = storedNum;
		if (isNew)
			carriedItems.put(name, counter);
	}

	public static int getCarryCapacity() {
		return instance.computeCarryCapacity();
	}

	public static float getFreeSpace() {
		return instance.computeFreeSpace();
	}

	public static float getWeight() {
		return instance.computeWeight();
	}

	public static void activateEmbark() {
		if ((instance != null) && (instance.embarkAction != null))
			instance.embarkAction.startTimer();
	}

	public static void deactivateEmbark() {
		if ((instance != null) && (instance.embarkAction != null))
			instance.embarkAction.cancelTimer();
	}

	final void beginJourney() {
		// Packed amounts leave home stores here; World.move adds them back when the village tile
		// is reached.
		this.state.stores.subMap(this.state.outfit.getMap());

		this.state.setCurrentWorld("world1");

		World.resetWorld(false);
		//出发-进入世界
		GameEngine.travelTo("world");

		this.state.atHome = false;
	}

	/**
	 * Covers the craft, trade and misc catalogues; items with no stock get no counter, and a
	 * stored count of 0 drops an existing one.
	 */
	private void addCarriableItems() {
		//工匠用品/交易用品/杂项
		for (Iterator<Map.Entry<String, CraftItem>> iterator = ItemCatalog.craftItems.entrySet()
				.iterator(); iterator.hasNext();) {
			Map.Entry<String, CraftItem> entry = iterator.next();
			String key = entry.getKey();
			CraftItem item = entry.getValue();
			if (item.isCarrable())
				updateCarriedItem(key);
		}
		for (Iterator<Map.Entry<String, TradeItem>> tradeIterator = ItemCatalog.tradeItems.entrySet()
				.iterator(); tradeIterator.hasNext();) {
			Map.Entry<String, TradeItem> entry = tradeIterator.next();
			String key = entry.getKey();
			TradeItem item = entry.getValue();
			if (item.isCarrable())
				updateCarriedItem(key);
		}
		for (Iterator<Map.Entry<String, MiscItem>> miscIterator = ItemCatalog.miscItems.entrySet()
				.iterator(); miscIterator.hasNext();) {
			Map.Entry<String, MiscItem> entry = miscIterator.next();
			String key = entry.getKey();
			MiscItem item = entry.getValue();
			if (item.isCarrable())
				updateCarriedItem(key);
		}
	}

	/**
	 * Negative when the outfit weighs more than the current capacity allows.
	 */
	private float computeFreeSpace() {
		return computeCarryCapacity() - computeWeight();
	}

	@Override
	public final String getId() {
		return "path";
	}

	@Override
	public final void onIncrease(int count, BoundedCounter counter) {
		String key = counter.label;
		int stocks = this.state.stores.get(key);
		int usedNum = counter.value;
		float freeSpace = computeFreeSpace();
		float weight = Weight.getById(key);
		// Units that still fit by weight: capacity 10, weight 7, unit weight 2 gives floor(3 / 2)
		// = 1.
		int i = (int) Math.floor(freeSpace / weight);
		// Toasts only when weight is the binding limit, not the request size or the remaining
		// stock.
		if (i < count && i < stocks - usedNum)
			this.engine.showToast("pack full");
		i = Math.min(i, count);
		// Example: 1 fits, 5 asked, 2 packed, 10 in stock gives i = 1 and j = 3.
		int j = Math.min(i + usedNum, stocks);
		// Writes state, updates the counter and notifies only on a real change; the max is also
		// refreshed to the current stock.
		if ((counter.value != j)
				|| (counter.max != stocks)) {
			this.state.outfit.set(key, j);
			counter.value = j;
			counter.max = stocks;
			sendViewEvent("weight", key);
		}
	}

	@Override
	public final void onStatus(StatusMessage message) {
		if (isCurrent()) {
			super.onStatus(message);
		}
	}

	@Override
	public final void embark() {
		// Scheduled before the checks, so the embark timer is cancelled whether or not the journey
		// starts.
		GameEngine.schedule(new EmbarkArrivalTask(this), 10L);
		boolean ready = true;

		// The compass is checked in stores and food in the packed outfit; only the first failing
		// check shows a tip.
		if (!this.state.stores.has("compass")) {
			ready = false;
			this.engine.showTips("Without a compass, it's easy to get lost");
		} else if (this.state.outfit.get("cured meat") <= 0) {
			ready = false;
			this.engine
					.showTips("Can't embark without food, you need some cured meat.");
		}
		// 继续准备-判断需不需要询问，直接出发
		if (ready)
			if (this.state.outfit.get("torch") <= 0) {
				this.engine.showPopup(null,
						"Are you sure to embark without torch?",
						new EmbarkConfirmTask(this));
			} else{
			beginJourney();
			}
	}

	@Override
	public final void onDecrease(int count, BoundedCounter counter) {
		String key = counter.label;
		int stocks = this.state.stores.get(key);
		int j = counter.value;
		// Clamps at zero: 2 packed minus a decrease of 5 gives 0.
		if (j >= count) {
			j -= count;
		} else {
			j = 0;
		}
		if ((counter.value != j)
				|| (counter.max != stocks)) {
			this.state.outfit.set(key, j);
			counter.value = j;
			counter.max = stocks;
			sendViewEvent("weight", key);
		}
	}

	@Override
	protected final void onInit() {
		register();
		engine.initModule("world");
		actions = new LinkedHashMap<String, Quest>();
		// embarkAction stays null until onInit runs; activateEmbark and deactivateEmbark check for
		// null before using it.
		embarkAction = new Quest("embark", "embark", new EmbarkTask(this), World.embarkTime);
		actions.put(embarkAction.key, embarkAction);
	}

	@Override
	public final Map<String, LimitedCounter> getCarriedItems() {
		// Refreshed on every read so the counters follow current stock.
		addCarriableItems();
		return carriedItems;
	}

	@Override
	public final void onArrival() {
		GameEngine.playMainBgm();
		Logger.i("%s onArrival", "path");
		addCarriableItems();
		sendViewEvent("all", "all");
	}

	@Override
	public final float computeWeight() {
		float weight = 0.0F;
		// Counts every outfit entry, not only those with counters: each adds its unit weight times
		// its count.
		for (Map.Entry<String, Integer> entry :state.outfit.getMap().entrySet()){
			String key = entry.getKey();
			float wt = Weight.getById(key);
			weight += wt * entry.getValue();
		}
		return weight;
	}

	@Override
	public final String getLocationName() {
		return "A Dusty Path";
	}

	@Override
	public final int computeCarryCapacity() {
		// The largest container wins: convoy 80, wagon 40, rucksack 20, otherwise 10. World.die
		// treats 10 as having no container.
		return state.stores.has("convoy") ? 80 : 
			state.stores.has("wagon") ? 40 : 
				(state.stores.has("rucksack")  ? 20 : 10);
	}

	@Override
	public final LinkedHashMap<String, Quest> getActions() {
		return actions;
	}
}
