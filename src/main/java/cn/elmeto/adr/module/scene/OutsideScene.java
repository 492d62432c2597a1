/*
 * Runs the village outside screen: onInit loads income templates, the building-to-job map and the
 * trap drop table from JSON assets, then builds the gather, traps and hunt buttons. After that it
 * keeps worker assignments, per-worker incomes and the worker view rows in step with the shared
 * state. Counter changes arrive through onIncrease and onDecrease, which change state.workers;
 * updateStores then recomputes incomes and refreshWorkerCounts recomputes each row's max from the
 * idle population. Building status messages unlock jobs through checkBuildings, and once a hut
 * exists a scheduled task drives growPopulation, which reschedules itself. The three tables are
 * static and most methods read them, so they rely on onInit having run.
 */
package cn.elmeto.adr.module.scene;

import android.app.Activity;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.LocationModule;
import cn.elmeto.adr.module.callback.MessageCallback;
import cn.elmeto.adr.module.component.BonusCounter;
import cn.elmeto.adr.module.component.BoundedCounter;
import cn.elmeto.adr.module.component.CounterListener;
import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.contracts.ScoreSource;
import cn.elmeto.adr.module.event.model.OutsideEventTypeEnum;
import cn.elmeto.adr.module.storage.State;
import cn.elmeto.adr.module.storage.StatusMessage;
import cn.elmeto.adr.module.storage.model.IncomeItem;
import cn.elmeto.adr.module.storage.model.StoreItem;
import cn.elmeto.adr.module.storage.model.Trapdrop;
import cn.elmeto.tools.FileUtils;
import cn.elmeto.tools.GsonHolder;
import cn.elmeto.tools.Translator;

import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class OutsideScene extends LocationModule implements ScoreSource, CounterListener {

	/**
	 * Worker type to income template, loaded from income.json; static, so one map serves every
	 * OutsideScene.
	 */
	private static Map<String, IncomeItem> incomeItems = null;
	/**
	 * Drop table from trapdrops.json, scanned in order by runTraps.
	 */
	private static Trapdrop[] trapdrops = null;
	private Map<String, Quest> buttons;
	/**
	 * Building name to the job names it unlocks, read from jobmap.json.
	 */
	public static Map<String, String[]> jobMap = null;

	/**
	 * When true, the gatherer row and gatherer income use the idle population instead of the
	 * stored gatherer count.
	 */
	public boolean gathererEnabled = false;

	Quest gatherButton;
	public final float gatherTime = 4f;
	
	Quest trapsButton;
	public final float trapsTime = 20f;
	
	Quest huntButton;

	// / controls the randomness of the population increase
	// / these are the lower and upper bounds of the wait time, in minutes
	public final float[] nextIncreaseRange = new float[] { 0.2f, 0.5f };
	// / how long to wait before increasing population, in ms
	private int nextIncreaseDelay = -1;

	/**
	 * Runnable handed to GameEngine.schedule for each population increase.
	 */
	Runnable increaseTask = new PopulationTimerTask(this);

	/**
	 * One counter per worker type that has an income template; null until rebuildWorkerRows first
	 * runs.
	 */
	private List<BoundedCounter> workerRows = null;
	/**
	 * Net change per store summed over all incomes, reused between updateStores calls and read by
	 * getStoreList.
	 */
	private State.Stores storeTotals = null;

	public OutsideScene(MessageCallback callback) {
		super(callback);
	}
	
	/**
	 * Lowers population by num, never below zero, then takes any shortfall from worker assignments
	 * in map order. Example: population 10 with wood 6 and hunter 4 assigned, removing 3 leaves
	 * idle at -3; an entry holding at least 3 loses 3 and the loop stops, while an entry holding
	 * only 2 is zeroed and the remaining 1 comes from the next.
	 */
	private void removePopulation(int num) {
		int newPop = state.game.population - num;
		state.game.population = newPop < 0 ? 0 : newPop;
		int idle = getIdlePopulation();
		if (idle < 0) {
			int toRemove = -idle;
			Iterator<Entry<String, Integer>> it = state.workers.getMap().entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, Integer> e = it.next();
				String worker = e.getKey();
				int assigned = state.workers.get(worker);
				if (assigned >= toRemove) {
					state.workers.add(worker, -toRemove);
					refreshWorkerRow(worker);
					break;
				} else {
					toRemove -= assigned;
					state.workers.set(worker, 0);
					refreshWorkerRow(worker);
				}
			}
		}
		// Incomes and row limits both depend on worker counts, so both are recomputed after the
		// change.
		updateStores();
		refreshWorkerCounts();
	}

	private void addButton(Quest b) {
		buttons.put(b.key, b);
	}

	/**
	 * Refresh row for a single worker
	 * 
	 * @param name
	 */
	private void refreshWorkerRow(String name) {
		for (BoundedCounter r : workerRows) {
			// Rows are matched by label, which holds the worker type name.
			if (r.label.equals(name)) {
				r.value = state.workers.get(name);
				r.max = r.value + getIdlePopulation();
			}
		}
	}

	/**
	 * Generates rows for the worker display, from scratch. If you only want to
	 * update the limits of the existing rows, use refreshWorkerCounts
	 */
	private void rebuildWorkerRows() {		
		// Rows are recreated rather than updated, so a counter held from an earlier build no
		// longer reflects state.
		if (workerRows == null) workerRows = new ArrayList<BoundedCounter>();
		workerRows.clear();
		for (Entry<String, Integer> e : state.workers.getMap().entrySet()) {
			String k = e.getKey();
			int v = state.workers.get(k);
			BonusCounter r = new BonusCounter();
			IncomeItem item = OutsideScene.incomeItems.get(k);
			// A worker type without an income template gets no row.
			if (item == null) {
				continue;
			} else {
				r.label = k;
				r.bonuses = item.stores;
				// With gatherer enabled, the gatherer row shows the idle count instead of its
				// stored assignment.
				if (gathererEnabled && "gatherer".equals(k)) {
					r.value = getIdlePopulation();
				} else {
					r.value = state.workers.get(k);
				}
				// The scene listens on each row so onIncrease and onDecrease receive its changes.
				r.setListener(this);
			}

			// The max is the idle count plus this row's assignment.
			r.max = getIdlePopulation() + v;
			workerRows.add(r);
		}
	}

	// / check to see if new buildings have been constructed. If so, numbers in
	// village should increase
	private void checkBuildings() {
		// Each building other than trap adds every job in its jobMap entry to state.workers at
		// count 0 if it is missing; rows are rebuilt once for each building that added a job.
		for (Entry<String, Integer> e : state.buildings.getMap().entrySet()) {
			boolean refreshWorkers = false;
			String building = e.getKey();
			if ("trap".equals(building)) {
				continue;
			} else {
				String[] jobs = OutsideScene.jobMap.get(building);
				if (jobs != null && jobs.length > 0) {
					for (String job : jobs) {
						if (state.buildings.has(building)) {
							if (!state.workers.has(job)) {
								GameEngine.log("adding " + job
										+ " to the workers list");
								state.workers.set(job, 0);
								refreshWorkers = true;
							}
						}
					}
				}
			}

			if (refreshWorkers)
				rebuildWorkerRows();
		}

		// The first hut starts the population timer; from then on growPopulation reschedules it,
		// and because nextIncreaseDelay is no longer -1, this does not schedule again.
		boolean increaseTimerNeeded = state.buildings.get("hut") != 0;
		if (increaseTimerNeeded && nextIncreaseDelay == -1) {
			scheduleIncrease();
		}
	}

	// / sets up the timeout to the next population increase
	private void scheduleIncrease() {
		// Picks a uniform wait between 0.2 and 0.5 minutes and converts it to ms: rand 0.3 gives
		// 60 * 1000 * 0.3 = 18000, so delays fall between 12000 and 30000 ms.
		float rand = (float) Math.random()
				* (nextIncreaseRange[1] - nextIncreaseRange[0])
				+ nextIncreaseRange[0];
		float time = 60 * 1000 * rand;

		nextIncreaseDelay = (int) (time);
		Logger.i("........nextIncrease..." + nextIncreaseDelay);
		GameEngine.schedule(increaseTask, nextIncreaseDelay);
	}

	// / update the total stores based on the number of workers and the library
	// of income items
	private void updateStores() {
		// go through all the workers
		for (Entry<String, IncomeItem> workerEntry : OutsideScene.incomeItems
				.entrySet()) {
			String workerType = workerEntry.getKey();
			IncomeItem incomeItem = workerEntry.getValue();
			int num = 0;

			if (this.gathererEnabled) {
				if ("gatherer".equals(workerType)) {
					num = this.getIdlePopulation();
				} else {
					num = state.workers.get(workerType);
				}
			} else {
				num = state.workers.get(workerType);
			}

			if (num > 0) {
				// scale the income by the number of workers
				IncomeItem newIncome = new IncomeItem(incomeItem, num);
				// New IncomeItem(incomeItem, num) scales the template by num workers before it is
				// compared.
				IncomeItem item = state.getIncome(workerType);

				// so long as the current income for this type of worker doesn't
				// match the calculated income
				// set the income of the state to the newly calculated values
				if (item == null || !item.eq(newIncome)) {
					state.setIncome(workerType, newIncome);
				}
			} else {
				// With no workers the income entry is dropped, so it stops counting toward
				// storeTotals.
				state.removeIncome(workerType);
			}
		}

		// Once only, a village that holds plenty draws thieves, who take from the stores until
		// the thief event ends it.
		if (state.game.thieves == 0 && state.stores.get("wood") >= 5000) {
			state.game.thieves = 1;
			IncomeItem thieves = new IncomeItem();
			thieves.delay = 10;
			thieves.setStores("{'wood':-10,'fur':-5,'meat':-5}");
			state.setIncome("thieves", thieves);
			engine.showNotification("goods go missing from the stores. there are thieves about.");
		}

		// storeTotals is rebuilt on each call from every income in state.incomes, the thieves
		// entry included.
		if (storeTotals == null) {
			storeTotals = new State.Stores();
		} else {
			storeTotals.clear();
		}

		// go through the 'incomes' fields of the state and roll up the values
		// stored for each store into the storeTotals variable
		for (IncomeItem income : state.incomes.values()) {
			for (Entry<String, Integer> store : income.stores.entrySet()) {
				String storeName = store.getKey();
				int num = store.getValue();

				if (storeTotals.has(storeName)) {
					num += storeTotals.get(storeName);
				}

				if (num == 0) {
					storeTotals.set(storeName, 0);
				} else {
					storeTotals.set(storeName, num);
				}
			}
		}

		for (Entry<String, Integer> store : storeTotals.getMap().entrySet()) {
			String key = store.getKey();
			int value = store.getValue();
			// Warns for each store whose net change would take it below zero; for example, net
			// wood -10 with 4 wood held gives -6 and a warning. The first warning also shows a tip
			// and marks it seen, and later ones show a toast.
			if (value < 0 && value + state.stores.get(key) < 0) {
				String msg = Translator.translate(key) + " "
						+ Translator.translate("not enough ") + "\r\n";
				msg += Translator
						.translate("Please assign worker appropriate");
				if (state.seens.isNotSeen("assign worker")) {
					state.seens.setSeen("assign worker");
					engine.showTips(msg);
					engine.showNotification(msg);
				} else {
					engine.showToast(msg);
					engine.showNotification(msg);
				}
			} else {
				continue;
			}
		}

	}

	// / updates the various buttons on the outside screen based on the state
	private void updateButtons() {
		// The gather button always shows; traps need at least one trap and hunting at least one
		// lodge.
		gatherButton.visible = true;

		if (state.buildings.get("trap") > 0) {
			trapsButton.visible = true;
		} else {
			trapsButton.visible = false;
			trapsButton.startTimer();
		}

		if (state.buildings.get("lodge") > 0) {
			huntButton.visible =  true;
		} else {
			huntButton.visible = false;
		}
		Logger.i("outside updateButton");
	}

	// / gets the time needed to gather wood.
	// / each cart halves the base time.
	private float cartGatherTime() {
		// With 2 carts the duration is 4 / 2^2 = 1; with none it stays 4.
		return gatherTime
				/ (float) (Math.pow(2, state.buildings.get("cart")));
	}

	/**
	 * Updates the max amount the user can set the current worker row to
	 */
	private void refreshWorkerCounts() {
		// Needs workerRows built; each row's max becomes its stored assignment plus the current
		// idle count.
		for (BoundedCounter r : workerRows) {
			r.max = state.workers.get(r.label) + getIdlePopulation();
		}
	}

	// ////////////////////////////////////
	// /// Module Interface functions
	// ///////////////////////////////////
	@Override
	public String getId() {
		return "outside";
	}

	@Override
	public void onIncrease(int num, BoundedCounter c) {
		int occupied = c.value;
		String name = c.label;
		// Only idle people can be assigned: asking for 5 with 2 idle adds 2, and with none idle
		// nothing changes.
		num = Math.min(getIdlePopulation(), num);
		if (num > 0) {
			state.workers.add(name, num);
		}
		// The counter moves by the clamped amount so it stays equal to state.workers.
		c.value = occupied + num;
		updateStores();
		refreshWorkerCounts();
		// Asks the view to redraw the worker rows.
		sendViewEvent("workers", null);
	}

	// / Status objects are broadcast from other modules to all modules
	@Override
	public void onStatus(StatusMessage status) {
		// Outside dynamically changes things based on what you build
		if ("building".equals(status.catalog)) {
			String building = status.name;
			StringBuilder notifications = new StringBuilder();

			// Builds a single tip from the workshop line plus one line for each job the building
			// unlocks.
			if ("workshop".equals(building)) {
				notifications .append("Builder says she can make finer things now");
			}

			if (OutsideScene.jobMap != null
					&& OutsideScene.jobMap.containsKey(building)) {
				String[] jobs = OutsideScene.jobMap.get(building);
				for (String job : jobs) {
					notifications.append(Translator.translate(job)).append(
							" ");
					notifications.append(Translator.translate("unlocked"));
					notifications.append("\r\n");
				}
				notifications
						.append(Translator
								.translate("Please assign worker appropriate"));
			}

			// Any append adds more than one character, so the tip shows only when something was
			// added.
			if (notifications.length() > 1) {
				engine.showTips(notifications.toString());
			}
		}

		// Unlocking jobs and the base handling happen only while this is the current location; the
		// tip above shows either way.
		if (isCurrent()) {
			checkBuildings();
			super.onStatus(status);
		}
	}

	@Override
	public void onEnter(String eventType) {
		OutsideEventTypeEnum eventTypeEnum = OutsideEventTypeEnum.getType(eventType);
		switch (eventTypeEnum) {
		case trap:
			int numTraps = state.buildings.get("trap");
			// Breaks between 1 and numTraps traps: with 3 traps, a random value of 0.7 gives
			// floor(2.1) + 1 = 3.
			int trapsBroke = (int) (Math.floor(Math.random() * numTraps) + 1);
			state.buildings.add("trap", -trapsBroke);
			updateButtons();
			break;
		case fire:
			// A fire takes one hut and four people, the same four per hut used by
			// getShelterCapacity.
			if (state.buildings.get("hut") > 0) {
				state.buildings.add("hut", -1);
				removePopulation(4);
			}
			break;
		case sickness:
			// Deaths per event: sickness 1-20, plaque_healed 2-6, plaque_death 10-89, beast 1-10,
			// citycleared 1-40.
			int numDead = (int) (Math.floor(Math.random() * 20) + 1);
			removePopulation(numDead);
			break;
		case plaque_healed:
			int numSick = (int) (Math.floor(Math.random() * 5) + 2);
			removePopulation(numSick);
			break;
		case plaque_death:
			int numDeadPlaque = (int) (Math.floor(Math.random() * 80) + 10);
			removePopulation(numDeadPlaque);
			break;
		case beast:
			int numDeadBeast = (int) (Math.floor(Math.random() * 10) + 1);
			removePopulation(numDeadBeast);
			break;
		case citycleared:
			int numDeadCity = (int) (Math.floor(Math.random() * 40) + 1);
			removePopulation(numDeadCity);
			break;
		// Unknown event types return here without a redraw.
		default:
			return;
		}
		// Each handled event ends with a full view redraw.
		sendViewEvent("all", "all");
	}

	@Override
	public int getShelterCapacity() {
		// Each hut shelters four people.
		return state.buildings.get("hut") * 4;
	}

	@Override
	public int getStoreCount(String storeName) {
		return state.stores.get(storeName);
	}

	@Override
	public Map<String, Quest> getButtons() {
		return buttons;
	}

	@Override
	public void onDecrease(int num, BoundedCounter c) {
		int occupied = c.value;
		String name = c.label;
		Logger.i("worker = " + name);
		num = Math.min(state.workers.get(name), num);
		if (num > 0) {
			state.workers.add(name, num * -1);
		}
			
		c.value = occupied - num;
		updateStores();
		refreshWorkerCounts();
		sendViewEvent("workers", null);
	}

	@Override
	protected void onInit() {
		Activity activity = GameEngine.getActivity();
		// The three tables are static, so each onInit call reloads them for every instance.
		String incomeSrc = FileUtils.readAssetFile("income.json", activity);
		Type incomeType = new IncomeItemMapType(this).getType();
		incomeItems = GsonHolder.getGson().fromJson(incomeSrc, incomeType);

		String jobSrc = FileUtils.readAssetFile("jobmap.json", activity);
		Type jobType = new StringArrayMapType(this).getType();
		jobMap = GsonHolder.getGson().fromJson(jobSrc, jobType);

		String tdSrc = FileUtils.readAssetFile("trapdrops.json", activity);
		trapdrops = GsonHolder.getGson().fromJson(tdSrc, Trapdrop[].class);

		register();
		buttons = new LinkedHashMap<String, Quest>();
		// The first gather duration depends on the cart count at init; onGather refreshes it
		// later.
		gatherButton = new Quest("gatherButton", __("gather wood"),
				new GatherTask(this), cartGatherTime());
		trapsButton = new Quest("trapsButton", __("check traps"),
				new TrapsTask(this), trapsTime);
		huntButton = new Quest("huntButton", __("hunt"),
				new EnterWorldTask(this), 1);
		addButton(gatherButton);
		addButton(trapsButton);
		addButton(huntButton);
		// The buttons must exist before updateButtons sets their visibility, and updateStores
		// fills storeTotals here, which getStoreList reads.
		updateButtons();
		rebuildWorkerRows();
		updateStores();
	}

	@Override
	public List<StoreItem> getStoreList() {
		return this.storeTotals.getList();
	}

	@Override
	public void onArrival() {
		GameEngine.playMainBgm();
		Logger.i("%s onArrival", "outside");
		updateButtons();
		checkBuildings();
		updateStores();
		sendViewEvent("all", "all");

		// In normal mode, a visible traps button that is not running is completed at once on
		// arrival.
		if (state.game.isNormalMode()) {
			if (trapsButton.visible && !trapsButton.running) {
				trapsButton.complete();
			}
		}

		// Idle people are announced only when there is at least one.
		int idle = this.getIdlePopulation();
		if (idle > 0) {
			String idleText = Translator.translate("idle") + " : " + idle;
			engine.showToast(idleText);
			engine.showNotification(idleText);
		}
	}

	@Override
	public String getLocationName() {
		int hutCount = state.buildings.get("hut");
		// Named by hut count: 0, 1, 2 to 4, 5 to 8, 9 to 14, then 15 or more.
		return hutCount == 0 ? "A Silent Forest"
				: hutCount == 1 ? "A Lonely Hut"
				: hutCount <= 4 ? "A Tiny Village"
				: hutCount <= 8 ? "A Modest Village"
				: hutCount <= 14 ? "A Large Village" : "A Raucous Village";
	}

	@Override
	public List<BoundedCounter> getWorkerRows() {
		return workerRows;
	}

	@Override
	public int getPopulation() {
		return state.game.population;
	}

	@Override
	public int getIdlePopulation() {
		// Idle is population minus each assignment for a type in the income table; it can go
		// negative, and removePopulation then takes people back from the jobs.
		int pop = getPopulation();
		for (Entry<String, IncomeItem> e : OutsideScene.incomeItems.entrySet()) {
			String k = e.getKey();
			int v = state.workers.get(k);
			pop -= v;
		}
		return pop;
	}

	@Override
	public boolean isLocked() {
		return !state.game.isNormalMode();
	}

	public void growPopulation() {
		int cap = getShelterCapacity();
		int room = cap - state.game.population;
		if (room > 0) {
			// Adds between half the free room and the whole room: with capacity 20 and population
			// 10, room is 10 and inc is floor(random * 5 + 5), so 5 to 9. Integer division rounds
			// odd rooms down, so room 1 gives 0, which is raised to 1 below.
			int inc = (int) Math.floor(Math.random() * (room / 2) + room / 2);

			// if there's room, guarantee that at least 1 person comes
			if (inc == 0)
				inc = 1;

			String message = "";
			if (inc == 1) {
				message = "a stranger arrives in the night";
			} else if (inc < 5) {
				message = "a weathered family takes up in one of the huts.";
			} else if (inc < 10) {
				message = "a small group arrives, all dust and bones.";
			} else if (inc < 30) {
				message = "a convoy lurches in, equal parts worry and hope.";
			} else {
				message = "the town's booming. word does get around.";
			}

			engine.showNotification(message);
			engine.showToast(message);

			String incStr = "population increased by " + inc;
			GameEngine.log(incStr);
			// The population status is sent before the count is raised.
			GameEngine.getEngine().sendStatus(
					new StatusMessage("population", "all"));
			state.game.population += inc;

			updateStores();
			refreshWorkerCounts();
		}
		// Rescheduled even when there is no room, so the check keeps recurring while the huts are
		// full.
		scheduleIncrease();
	}
	
	protected void enterWorld() {
		// Sets up a fresh trip: world0, an empty outfit and a reset world, then travel; atHome is
		// cleared only after travelTo returns.
		this.state.setCurrentWorld("world0");
		this.state.outfit.clear();
		World.resetWorld(true);
		GameEngine.travelTo("world");
		this.state.atHome = false;
	}

	public void onGather() {
		// The duration is read from the cart count on each gather, so a new cart takes effect from
		// the next run.
		gatherButton.duration = cartGatherTime();

		if (Math.random() < 0.05) {
			String wideWood = __("dry brush and dead branches litter the forest floor");
			engine.showToast(wideWood);
		}

		int w = 5;
		// Verbose logging raises the yield from 5 to 5000 wood.
		if (GameEngine.verboseLog)
			w = 5000;
		state.stores.add("wood", w);

		String woodStr = __("wood");
		engine.showToast(woodStr + "x" + w);

		if (state.game.isNormalMode()) {
			boolean first = false;
			// In normal mode the first gather always considers a cart tip; later gathers do so
			// with a 10% chance.
			if (state.seens.isNotSeen("tip_cart")) {
				state.seens.setSeen("tip_cart");
				first = true;
			}
			if (first || Math.random() < 0.10) {
				// With no cart, suggest building one; with one cart and more than 15 wood, suggest
				// more.
				if (state.buildings.get("cart") == 0) {
					String tip = Translator.translate("builder says she can make a cart for carrying wood");
					String tip2 = tip + "\r\n("
							+ Translator.translate("more carts more faster we gather wood") + ")";
					engine.showTips(tip2);
				} else if (state.buildings.get("cart") == 1
						&& state.stores.get("wood") > 15) {
					String tip = "more carts more faster we gather wood";
					engine.showTips(tip);
				}
			}
		}
	}
	
	public void runTraps() {
		List<String> msgs = new ArrayList<String>();
		Map<String, Integer> result = new HashMap<String, Integer>();
		int numTraps = state.buildings.get("trap");
		int bait = state.stores.get("bait");
		
		// Each trap with bait gets an extra roll: 4 traps with 2 bait give 6 rolls and use 2 bait.
		int usedBait = Math.min(bait, numTraps);
		int traps = numTraps + usedBait;

		// Verbose logging fixes the roll count at 100.
		int rolls = GameEngine.verboseLog ? 100 : traps;

		for (int i = 0; i < rolls; i++) {
			float roll = (float) Math.random();

			// The first entry whose rollUnder is above the roll wins, so each roll yields at most
			// one drop, and a roll above every threshold yields nothing.
			for (Trapdrop td : trapdrops) {
				if (roll < td.rollUnder) {
					int num = 0;
					if (!result.containsKey(td.name)) {
						num = 0;
						// A drop's message is collected once, on its first hit.
						msgs.add(td.message);
					} else {
						num = result.get(td.name);
					}

					num++;
					result.put(td.name, num);
					break;
				}
			}
		}

		engine.showStatsToast(result);
		engine.showStats(result);
		
		// Bait is added as a negative count so addMap takes it off with the drops; it is put in
		// after the stats are shown, so it does not appear in them.
		result.put("bait", (bait >= numTraps) ? -numTraps : -bait);
		state.stores.addMap(result);
	}
}
