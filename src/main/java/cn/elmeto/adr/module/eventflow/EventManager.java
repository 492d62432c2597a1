/*
 * Drives the game's random events and their combat. A timer set by scheduleNextEvent runs
 * NextEventTask, which calls tryTriggerEvent; that picks an available event, and queueEventAfter
 * pushes it on eventStack and schedules StartTask. loadScene applies a scene's effects and hands
 * it to startStory or startCombat, where attack, meat and meds buttons lead to onWeaponAttack,
 * eatMeat and useMeds while enemyAttack hurts the player. Winning goes through onEnemyDefeated
 * back to a story whose loot waits in pendingLoot for takeLoot, dropLoot and takeAllLoot. onInit
 * must run before any event is queued, since it creates eventStack and allEvents.
 */
package cn.elmeto.adr.module.eventflow;

import android.text.TextUtils;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.Module;
import cn.elmeto.adr.module.callback.SceneCallback;
import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.contracts.GameCallbacks;
import cn.elmeto.adr.module.contracts.WorldHost;
import cn.elmeto.adr.module.event.EventLoader;
import cn.elmeto.adr.module.event.data.Encounter;
import cn.elmeto.adr.module.event.data.Setpieces;
import cn.elmeto.adr.module.event.data.Weapon;
import cn.elmeto.adr.module.event.data.Weight;
import cn.elmeto.adr.module.event.model.BaseEvent;
import cn.elmeto.adr.module.event.model.BetItem;
import cn.elmeto.adr.module.event.model.EventButton;
import cn.elmeto.adr.module.event.model.EventScene;
import cn.elmeto.adr.module.event.model.LootChance;
import cn.elmeto.adr.module.event.model.OnloadTypeEnum;
import cn.elmeto.adr.module.scene.Path;
import cn.elmeto.adr.module.scene.World;
import cn.elmeto.adr.module.storage.StatusMessage;
import cn.elmeto.adr.module.storage.model.StoreItem;
import cn.elmeto.tools.GsonHolder;
import cn.elmeto.tools.Translator;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 事件管理器
 * 
 */
public final class EventManager extends Module implements GameCallbacks {

	/** 游戏事件的数据参数 **/
	public static int[] scheduleRange = new int[] { 3, 6 };
	public static int maxPending = 200;
	public static int pendingLimit = 100;
	public static int meatCooldown = 5;
	public static int medsCooldown = 7;
	public static int startDelay = 1;
	public static int defaultDelayMs = 4000;

	public static boolean autoPlay = false;

	/**
	 * Set by the constructor; getInstance returns it and logs an error while it is still null.
	 */
	private static EventManager instance = null;

	/** 用于实现一次不同scene之间的流程的变量 **/
	/** 当前实现游戏事件流程的容器 **/
	private Stack<BaseEvent> eventStack;
	/** 记录所有可用的事件 **/
	private List<BaseEvent> allEvents;
	/** 用于执行从等待事件的现在到执行事件本身的时间隔须 **/
	private Runnable nextEventTask = new NextEventTask(this);

	/**
	 * Stays null until rollLoot runs for a scene with loot. takeLoot, dropLoot,
	 * takeAllLoot and getLootItems read it without a null check.
	 */
	private Map<String, Integer> pendingLoot;

	/**
	 * Key of the active scene within the event from peekEvent; loadScene sets it before looking
	 * the scene up.
	 */
	private String sceneName;
	WorldHost player;
	SceneCallback eventView;
	Quest autoButton;
	private Quest meatButton;
	private Quest medsButton;
	/**
	 * Enemy health in the running combat: startCombat sets it to scene.health, and onWeaponAttack
	 * lowers it and clamps it at 0.
	 */
	int health;
	private int maxHealth;
	boolean defeated;
	/**
	 * Enemy attack interval in milliseconds while combat runs; endCombat resets it to -1.
	 */
	int attackDelay = -1;
	private Runnable attackTask = new FlushTask(this);
	/**
	 * Attack buttons keyed by weapon id in insertion order; onWeaponAttack looks up and removes
	 * entries by the same id.
	 */
	private Map<String, Quest> attackButtons = new LinkedHashMap<>();

	public EventManager(SceneCallback view) {
		super(view);
		eventView = view;
		instance = this;
	}

	/**
	 * Picks a whole number of minutes from scheduleRange[0] up to but not including
	 * scheduleRange[1], which is 3 to 5 with the defaults, and scales it by multi only when multi
	 * is positive. A roll of 0.7 gives floor(3 × 0.7) + 3 = 5 minutes, or 10 with multi 2,
	 * scheduled as 600000 ms.
	 */
	private void scheduleNextEvent(float multi) {
		double minutes = Math.floor(
				(scheduleRange[1] - scheduleRange[0]) * Math.random())
				+ scheduleRange[0];
		if (multi > 0f) {
			minutes *= multi;
		}
		Logger.d("next event scheduled in " + minutes + " minutes");

		GameEngine.schedule(nextEventTask, (long) (minutes * 60 * 1000));
	}

	/**
	 * 设置玩家的生命值
	 * @param hp
	 */
	private void setPlayerHealth(int hp) {
		if (player != null) {
			player.setHealth(hp);
		}
	}

	/**
	 * Only buttons already in attackButtons are changed.
	 */
	void setAutofight(boolean on) {
		for (Quest btn : attackButtons.values()) {
			if (on)
				btn.setRepeat(true);
			else
				btn.setRepeat(false);
		}
	}

	/**
	 * 处理武器消耗的计数器
	 */
	private void showWeaponCost(Weapon w, Quest button) {
		// Only the first cost entry is shown: the button's slot gets the outfit count of that
		// item.
		if (w.cost != null && w.cost.size() > 0) {
			String key;
			for (Iterator<String> iter = w.cost.keySet().iterator(); iter
					.hasNext();) {
				key = iter.next();
				button.setSlot(state.outfit.get(key));
				break;
			}
		}
	}

	/**
	 * 处理事件OnLoad的map里面的内容
	 */
	private void applyOnLoad(EventScene scene) {
		// Each entry's key picks the effect and its value is the argument; types without a case
		// here fall through to engine.refreshModule with the key and value.
		for (Map.Entry<String, String> x : scene.onLoad.entrySet()) {
			OnloadTypeEnum ol = OnloadTypeEnum.getType(x.getKey());
			switch (ol) {
			case thieves:
				String fate = x.getValue();
				// Both fates end the thieves and their income. Hanging returns the stolen goods to
				// stores, while sparing grants the stealthy perk and discards them. Any other
				// value does nothing.
				if ("hang".equals(fate)) {
					state.game.thieves = 2;
					state.removeIncome("thieves");
					state.stores.addMap(state.stolens.getMap());
					state.stolens.clear();
				} else if ("spare".equals(fate)) {
					state.game.thieves = 2;
					state.removeIncome("thieves");
					state.addPerk("stealthy");
					state.stolens.clear();
				}
				break;
			case deer:
				World.getInstance().clearTile();
				break;
			case exchange:
				// Grants the named resource as a fifth of the wood held, counting at most 100 wood
				// and giving at least 1: 37 wood gives 7, 250 gives 20, and 3 gives 1.
				String resource = x.getValue();
				int amount = state.stores.get("wood") < 100 ? state.stores
						.get("wood") : 100;
				amount /= 5;
				if (amount <= 0) {
					amount = 1;
				}
				state.stores.add(resource, amount);
				engine.showDelta(resource, amount);
				break;
			case achievement:
				engine.trackEvent("achievement", x.getValue());
				state.addAchievement(x.getValue());
				break;
			case ship:
				state.addAchievement("ship");
				engine.initModule("ship");
				state.buildings.set("ship", 1);
				engine.trackEvent("achievement", "ship");
				break;
			case perk:
				engine.trackEvent("perk", x.getValue());
				state.addPerk(x.getValue());
				break;
			case notify:
				engine.showToast(x.getValue());
				break;
			case water:
				World.getInstance().replenishWater();
				break;
			case outpost:
				World.getInstance().useOutpost();
				break;
			case cache:
				engine.showToast("cache not implemented!!!");
				break;
			case dungeon:
				World.getInstance().clearDungeon();
				break;
			case mark:
				World.getInstance().markVisited();
				break;
			case mine:
				engine.trackEvent("mine", x.getValue());
				state.buildings.set(x.getValue(), 1);
				World.getInstance().drawRoad();
				break;
			default:
				engine.refreshModule(x.getKey(), x.getValue());
			}
		}

	}

	/**
	 * 显示从outfit上消耗物品的提示
	 * @param thing
	 * @param amount
	 * @return true
	 */
	private boolean adjustOutfit(String thing, int amount) {
		// Adds amount, negative to remove, to the outfit and toasts it. The count is appended only
		// when its size exceeds 1, so -3 reads as the drop text, the item name and x-3.
		state.outfit.add(thing, amount);
		String tok = amount > 0 ? __("take:") : __("drop:");
		String phrase = tok + __(thing);
		if (amount > 1 || amount < -1) {
			phrase += "x" + amount;
		}
		engine.showToast(phrase);
		return true;
	}

	/**
	 * 在传入的值和当前的值中计算得到结果
	 * @param spanAmount
	 */
	private void applyDamage(int damage) {
		// A negative amount heals. The result is capped at the maximum but not floored at zero.
		// For example, health 8, maximum 10 and a heal of 5 gives 10.
		int hp = getPlayerHealth();
		int max = getPlayerMaxHealth();
		int v = hp - damage;
		v = v <= max ? v : max;
		setPlayerHealth(v);
	}

	private void startStory(EventScene scene) {
		GameEngine.log("startStory:" + scene);
		// A null scene ends the event instead of showing anything.
		if (scene == null) {
			endScene();
		} else {
			if (eventView != null) {
				eventView.showStory(scene);
			}
			// Loot is rolled after the story is shown and comes from currentScene, so sceneName
			// must already name this scene.
			if (scene.loot != null && scene.loot.size() > 0) {
				rollLoot();
			}
		}
	}

	/**
	 * 开始战斗的流程发起
	 * @param scene
	 */
	private void startCombat(EventScene scene) {
		// The world doubles as the player whose health combat reads and changes.
		player = World.getInstance();
		// Without the world or a scene, this is handled as the enemy's defeat.
		if (player == null || scene == null) {
			onEnemyDefeated();
			return;
		}
		if (scene.buttons == null) {
			scene.buttons = new LinkedHashMap<>();
		}
		// Guarantees the combat view at least a leave button.
		if (scene.buttons.size() <= 0) {
			scene.buttons.put("leave", EventButton.makeLeaveButton());
		}
		if (eventView != null) {
			eventView.showCombat(scene);
		}
		this.engine.trackEvent("game event", "combat");
		defeated = false;
		maxHealth = scene.health;
		health = maxHealth;
		updateCombatView();

		// Offers every weapon in the outfit whose whole cost the outfit can pay. others records
		// whether any offered weapon deals damage, and fists are added when none does.
		boolean others = false;
		Weapon weapon;
		for (Map.Entry<String, Weapon> ent : Weapon.weapons.entrySet()) {
			String tok = ent.getKey();
			weapon = ent.getValue();
			if (state.outfit.has(tok)) {
				boolean skip = false;
				if (weapon.cost != null && weapon.cost.size() > 0) {// skip if can't afford
					for (Map.Entry<String, Integer> x : weapon.cost.entrySet()) {
						String k = x.getKey();
						if (state.outfit.has(k)
								&& state.outfit.get(k) >= x.getValue()) {
							continue;
						}
						skip = true;
						break;
					}
					if (skip) {// not enough ammo
						continue;
					}
				}
				createAttackButton(tok);
				if (weapon.damage > 0) {
					others = true;
				}
			}
		}
		if (!others) {
			createAttackButton("fists");
		}

		// Built fresh each combat; when state.game.autofight is set, it is completed at the very
		// end, after the attack buttons exist.
		autoButton = new Quest("auto", "Auto", new AutofightToggleTask(this),
				.5f);
		eventView.setAutoButton(autoButton);

		meatButton = new Quest("meat", Translator.translate("eat meat"),
				new UpdateTask(this), meatCooldown, "{ 'cured meat': 1 }");
		meatButton.setSlot(state.outfit.get("cured meat"));
		eventView.setEatMeatButton(meatButton);
		// The meds button is only created and shown when at least one medicine is carried.
		if (state.outfit.has("medicine")
				&& state.outfit.get("medicine") > 0) {
			medsButton = new Quest("meds", Translator.translate("use meds"),
					new StepTask(this), medsCooldown, "{ 'medicine': 1 }");
			medsButton.setSlot(state.outfit.get("medicine"));
			eventView.setMedsButton(medsButton);
		}
		// scene.attackDelay is in seconds, so 1.5 becomes 1500 ms, used for both the cooldown
		// display and the scheduled attackTask.
		attackDelay = (int) (scene.attackDelay * 1000f);
		eventView.showEnemyCooldown(attackDelay);
		GameEngine.schedule(attackTask, attackDelay);

		if (state.game.autofight != 0) {
			autoButton.complete();
		}
	}

	public static EventManager getInstance() {
		if (instance == null) {
			Logger.e("Event has not inited");
		}
		return instance;
	}

	private void createAttackButton(String tok) {
		GameEngine.log("createAttackButton:" + tok);
		Weapon weapon = Weapon.getById(tok);
		Quest button = new Quest(tok, Translator.translate(weapon.verb),
				new MessageTask(this, tok), weapon.cooldown);
		// Without the preemptive perk, the button's timer is started at once.
		if (!state.hasPerk("preemptive")) {
			button.startTimer();
		}
		showWeaponCost(weapon, button);
		// Replaces any button stored under the same weapon id.
		attackButtons.put(tok, button);
		eventView.addAttackButton(button);
	}

	/**
	 * 玩家被击败：结束战斗并显示死亡
	 */
	final void die() {
		GameEngine.log("die");
		endCombat();
		// The view is handed KilledTask, which ends the scene and then has the world die.
		eventView.showLoss(new KilledTask(this));
	}

	final int getPlayerHealth() {
		// Reads 0 until startCombat has set the world as player.
		return player != null ? player.getHealth() : 0;
	}

	private int getPlayerMaxHealth() {
		return player != null ? player.getMaxHealthValue() : 0;
	}

	/**
	 * Returns the element at index 0, the first event pushed that is still on the stack. It gives
	 * null when the stack is empty or not yet created by onInit.
	 */
	private BaseEvent peekEvent() {
		if (eventStack != null && eventStack.size() > 0)
			return eventStack.get(0);
		return null;
	}

	/**
	 * Looks up sceneName in that event's scenes; a missing event or name gives null after an error
	 * log.
	 */
	final EventScene currentScene() {
		EventScene scene = null;
		BaseEvent baseEvent = peekEvent();
		if (baseEvent != null) {
			scene = baseEvent.scenes.get(sceneName);
		}
		if (scene == null) {
			Logger.e("activeSceneName" + sceneName + "is null");
		}
		return scene;
	}

	final void updateCombatView() {
		eventView.showHealth(getPlayerHealth(), getPlayerMaxHealth(), health,
				maxHealth);
	}

	final void endCombat() {
		// Marks combat as over before the buttons are reset and forgotten. The buttons must be
		// held before the map is cleared, or they stay untouched.
		attackDelay = -1;
		engine.cancelTask(attackTask);
		setAutofight(false);
		for (Quest btn : attackButtons.values()) {
			btn.hold();
		}
		eventView.clearAttacks();
		attackButtons.clear();
	}

	/**
	 * Sets defeated and ends combat. After the view's pending work, it clamps the player's health
	 * to 0 and shows the current scene as a story, which also rolls its loot.
	 */
	final void onEnemyDefeated() {
		defeated = true;
		endCombat();
		eventView.showWin(new Runnable() {
			@Override
			public final void run() {
				if (getPlayerHealth() <= 0) {
					setPlayerHealth(0);
				}
				startStory(currentScene());
			}
		});
	}

	private void rollLoot() {
		EventScene currentScene = currentScene();
		Map<String, LootChance> loot = currentScene.loot;
		if (loot == null || loot.size() <= 0) {
			return;
		}
		// A new map replaces earlier loot. Each LootChance decides its own count, and the loot
		// view opens only when some entry remains.
		pendingLoot = new LinkedHashMap<>();
		for (Map.Entry<String, LootChance> x : loot.entrySet()) {
			int count = x.getValue().getNum();
			// Entries rolling 0 or less are left out.
			if (count > 0) {
				pendingLoot.put(x.getKey(), count);
			}
		}
		if (pendingLoot.size() > 0) {
			eventView.showLoot();
		}
	}

	/**
	 * 显示背包满不能拾取的提示
	 */
	private void notifyPackFull() {
		engine.showToast(__("pack full"));
	}

	@Override
	public final String getId() {
		return "event";
	}

	/**
	 * 事件队列
	 */
	public final void queueEvent(BaseEvent v) {
		// Queues with a 1 ms delay.
		queueEventAfter(v, 1L);
	}

	public final void queueEventAfter(BaseEvent v, long delay) {
		// A null event is ignored. strictMode stays on until endScene turns it off, and StartTask
		// runs after delay milliseconds.
		if (v != null) {
			engine.trackEvent("game event", "event");
			GameEngine.strictMode = true;
			eventStack.push(v);
			GameEngine.schedule(new StartTask(this), delay);
		}
	}

	@Override
	public final void onButton(EventButton button) {
		String tok;
		int cost;
		float chance = Float.MAX_VALUE;
		boolean isWorld = GameEngine.isWorld();
		Map<String, Integer> costs = new HashMap<>();
		// Every cost is checked before any is paid: against the outfit in the world and the stores
		// elsewhere. With a cost of wood 10 and 5 wood held, a toast shows and nothing is taken.
		if (button.cost != null && button.cost.size() > 0) {
			for (Map.Entry<String, Integer> act : button.cost.entrySet()) {
				tok = act.getKey();
				cost = act.getValue();
				int avail = isWorld ? state.outfit.get(tok)
						: state.stores.get(tok);
				if (avail < cost) {
					engine.showToast(Translator.translate("not enough " + tok));
					return;
				}
				// Stored negated so that addMap subtracts the whole cost at once.
				costs.put(tok, -cost);
			}
			if (isWorld) {
				state.outfit.addMap(costs);
			} else {
				state.stores.addMap(costs);
			}
		}
		if (button.reward != null) {
			// Rewards go to stores even in the world, and a compass reward refreshes the path
			// progress view.
			state.stores.addMap(button.reward);
			engine.showStatsToast(button.reward);
			if (button.reward.containsKey("compass")) {
				engine.showPathProgress();
			}
		}
		if (!TextUtils.isEmpty(button.perk)) {
			state.addPerk(button.perk);
		}
		if (!TextUtils.isEmpty(button.notification)) {
			engine.showToast(button.notification);
		}
		if (button.nextScene != null) {
			if ("end".equalsIgnoreCase(button.nextScene.get(1))) {
				endScene();
				return;
			}
			// Among the keys above a random roll in [0, 1), the smallest wins. With keys 0.3 and
			// 1.0, a roll of 0.2 picks the 0.3 scene and 0.5 picks the 1.0 scene. No key above the
			// roll, or a result of end, ends the event.
			double roll = Math.random();
			String nextKey = null;
			for (Map.Entry<Float, String> itm : button.nextScene
					.entrySet()) {
				float x = itm.getKey();
				if (roll < x) {
					if (nextKey == null || x < chance) {
						nextKey = itm.getValue();
						chance = x;
					}
				}
			}
			if (nextKey == null || "end".equalsIgnoreCase(nextKey)) {
				endScene();
				return;
			}
			// chance holds the key of nextKey, so this loads the same scene.
			loadScene(button.nextScene.get(chance));
		}
	}

	@Override
	public final void onStatus(StatusMessage message) {
		super.onStatus(message);
	}

	public final void loadScene(String name) {
		GameEngine.log("loading scene: " + name);
		BaseEvent actEvent = peekEvent();
		// The dumps show the event and the scene still active before the switch, because sceneName
		// changes only afterwards.
		GameEngine.log("dump event:");
		GameEngine.log(GsonHolder.getGson().toJson(actEvent));
		EventScene scene = currentScene();
		GameEngine.log("dump scene:");
		GameEngine.log(GsonHolder.getGson().toJson(scene));
		// Set before the lookup so that currentScene, used by rollLoot and the combat code,
		// returns the new scene.
		sceneName = name;
		scene = peekEvent().scenes.get(name);
		if (scene.onLoad != null && scene.onLoad.size() > 0) {
			applyOnLoad(scene);
		}
		if (scene.bet != null) {
			BetItem bet = scene.bet;
			// With probability bet.ratio, a RewardTask is posted after bet.delay seconds: ratio
			// 0.25 and delay 2.5 fire a quarter of the time, after 2500 ms.
			if (Math.random() < bet.ratio) {
				GameEngine.postDelayed(new RewardTask(this, bet),
						(long) (1000 * bet.delay));
			}
		}
		// Notification and reward come after the onLoad effects and before combat or story starts.
		if (scene.notification != null) {
			engine.showToast(scene.notification);
		}
		if (scene.reward != null) {
			state.stores.addMap(scene.reward);
			engine.showStatsToast(scene.reward);
		}
		if (scene.combat) {
			startCombat(scene);
		} else {
			startStory(scene);
		}
	}

	@Override
	protected final void onInit() {
		// Data tables load first, then events are read from the three files in this order.
		Weapon.load();
		Weight.load();
		Encounter.load();
		Setpieces.load();

		allEvents = new ArrayList<>();
		allEvents.addAll(EventLoader.parseEvents("global.json"));
		allEvents.addAll(EventLoader.parseEvents("room.json"));
		allEvents.addAll(EventLoader.parseEvents("outside.json"));

		eventStack = new Stack<>();
		// The first event is scheduled with no scaling, 3 to 5 minutes away.
		scheduleNextEvent(0f);
	}

	public final void onWeaponAttack(final String tok) {
		Weapon weapon = Weapon.getById(tok);
		// At most one perk comes per attack because of the else-if chain. At 150 punches without
		// boxer, boxer is granted now and martial artist on a later punch.
		if ("unarmed".equals(weapon.type)) {
			state.character.punches++;
			if (state.character.punches >= 50
					&& !state.hasPerk("boxer")) {
				state.addPerk("boxer");
			} else if (state.character.punches >= 150
					&& !state.hasPerk("martial artist")) {
				state.addPerk("martial artist");
			} else if (state.character.punches >= 300
					&& !state.hasPerk("unarmed master")) {
				state.addPerk("unarmed master");
			}
		}
		// Unarmed attacks count toward melee too.
		if ("melee".equals(weapon.type) || "unarmed".equals(weapon.type)) {
			state.character.melee++;
			if (state.character.melee >= 100
					&& !state.hasPerk("melee master")) {
				state.addPerk("melee master");
			}
		}
		float hitChance = World.getInstance().getHitChance();

		// -1 marks a miss; a hit deals weapon.damage.
		final int dmg = Math.random() < hitChance ? weapon.damage : -1;
		boolean warn = false;
		// If any cost item is short, the method returns here, before paying or dealing damage,
		// with the counters above already raised. warn is set when what remains after paying
		// cannot pay for another use: a cost of 1 with 1 held leaves 0, so warn, while 2 held
		// leaves 1 and no warn.
		if (weapon.cost != null && weapon.cost.size() > 0) {
			for (Map.Entry<String, Integer> x : weapon.cost.entrySet()) {
				if (state.outfit.has(x.getKey())
						&& state.outfit.get(x.getKey()) >= x.getValue()) {
					if (state.outfit.get(x.getKey())
							- x.getValue() < x.getValue()) {
						warn = true;
					}
					continue;
				}
				return;
			}
			state.outfit.subMap(weapon.cost);
		}
		// Runs after the cost is paid, so the slot shows what is left.
		showWeaponCost(weapon, attackButtons.get(tok));
		if (warn) {
			// A weapon that cannot be used again is held and then removed from attackButtons and
			// from the view.
			attackButtons.get(tok).setRepeat(false);
			attackButtons.get(tok).hold();
			attackButtons.remove(tok);
			boolean others = false;
			if (attackButtons.size() > 0) {
				for (String key : attackButtons.keySet()) {
					if (Weapon.getById(key).damage > 0) {
						others = true;
						break;
					}
				}
			}
			// Falls back to fists when no remaining weapon deals damage, as startCombat does.
			if (!others) {
				createAttackButton("fists");
			}
			eventView.removeSpentAttacks();
		}
		if (dmg != -1) {
			health -= dmg;
			if (health < 0) {
				health = 0;
			}
		}
		// A miss is shown as 0 damage.
		int displayDamage = dmg >= 0 ? dmg : 0;
		eventView.showAttack(true, weapon.verb, displayDamage,
				new DelayedTask(this, displayDamage));
	}

	@Override
	public final boolean takeLoot(String tok) {
		// Returns false when none of tok is pending, or when one unit weighs more than the free
		// space, which also shows the pack-full toast. Otherwise one unit moves to the outfit and
		// the pending count drops from 3 to 2, or the entry goes when it was 1.
		int num = pendingLoot.get(tok) != null ? pendingLoot.get(tok) : 0;
		if (num <= 0) {
			return false;
		}
		float freeSpace = Path.getFreeSpace();
		float costPerItem = Weight.getById(tok);
		if (costPerItem > freeSpace) {
			// show msg
			notifyPackFull();
			return false;
		}
		if (num > 1) {
			pendingLoot.put(tok, num - 1);
		} else {
			pendingLoot.remove(tok);
		}
		adjustOutfit(tok, 1);
		return true;
	}

	@Override
	public final boolean dropLoot(String tok) {
		// Puts one unit back into pending loot and takes one from the outfit, returning
		// adjustOutfit's true.
		if (pendingLoot.containsKey(tok)) {
			pendingLoot.put(tok, pendingLoot.get(tok) + 1);
		} else {
			pendingLoot.put(tok, 1);
		}
		return adjustOutfit(tok, -1);
	}

	public final void tryTriggerEvent() {
		// Below builder level 4 no event fires, and the next try comes at double delay, 6 to 10
		// minutes.
		if (state.game.builder.level < 4) {
			scheduleNextEvent(2f);
			return;
		}
		// While an event is active, or away from the room and outside, only the timer is renewed.
		if (peekEvent() == null) {
			if (GameEngine.isLocation("room")
					|| GameEngine.isLocation("outside")) {
				List<BaseEvent> activeEvents = new ArrayList<>();
				for (BaseEvent x : allEvents) {
					if (x.isAvailable()) {
						activeEvents.add(x);
					}
				}
				// With nothing available it retries sooner: multiplier 0.5 gives 1.5 to 2.5
				// minutes.
				if (activeEvents.size() == 0) {
					scheduleNextEvent(.5f);
					return;
				}
				// Each available event is equally likely.
				queueEventAfter(activeEvents.get((int) (Math.random()
						* activeEvents.size())), 1L);

			}
		}
		// Reached after queueing too, so the timer keeps running during events.
		scheduleNextEvent(0f);
	}

	/**
	 * 结束当前事件
	 */
	public final void endScene() {
		if (eventView != null) {
			eventView.hide();
		}
		// Pops the top of the stack when it is not empty and clears the strictMode set by
		// queueEventAfter.
		if (eventStack.size() > 0)
			eventStack.pop();
		GameEngine.strictMode = false;
	}

	public final void eatMeat() {
		// Does nothing without cured meat. It heals through applyDamage with a negative amount, so
		// the result caps at max health.
		if (state.outfit.get("cured meat") > 0) {
			state.outfit.add("cured meat", -1);
			meatButton.setSlot(state.outfit.get("cured meat"));
			meatButton.notifyChanged();
			int healAmount = World.getInstance().getFoodHeal();
			applyDamage(-healAmount);
			eventView.showAttack(false, "cured meat", healAmount,
					new RefreshTask(this));
		}
	}

	public final void useMeds() {
		// Same flow as eatMeat with medicine and getMedsHeal; medsButton must have been created by
		// startCombat.
		if (state.outfit.get("medicine") > 0) {
			state.outfit.add("medicine", -1);
			medsButton.setSlot(state.outfit.get("medicine"));
			medsButton.notifyChanged();
			int healAmount = World.getInstance().getMedsHeal();
			applyDamage(-healAmount);
			eventView.showAttack(false, "medicine", healAmount,
					new SyncTask(this));
		}
	}

	public final void enemyAttack() {
		EventScene eventScene = currentScene();
		// No attack happens once the enemy's health is 0 or without a current scene.
		if (eventScene == null || health <= 0) {
			return;
		}
		float hit = eventScene.hit;
		// The evasive perk cuts the hit chance by a fifth, so 0.5 becomes 0.4.
		float hitValue = state.hasPerk("evasive") ? (float) (hit * .8)
				: hit;
		int damage = Math.random() < hitValue ? eventScene.damage : -1;
		if (damage != -1) {
			applyDamage(damage);
		}
		String type = eventScene.ranged ? "ranged" : "melee";
		// dmgType, when set, overrides the ranged or melee label.
		type = !TextUtils.isEmpty(eventScene.dmgType) ? eventScene.dmgType
				: type;
		// A miss, -1, is shown and passed on as 0.
		damage = damage >= 0 ? damage : 0;
		eventView
				.showAttack(false, type, damage, new PollTask(this, damage));
	}

	@Override
	public final boolean takeAllLoot() {
		// Takes items greedily in pendingLoot order. With 10 free space, 3 of an item weighing 2
		// take 6 and leave 4; then 5 items weighing 1.5 need 7.5, so floor(4 / 1.5) = 2 are taken
		// and 3 stay pending. Returns true when anything was taken, and shows the pack-full toast
		// when any item did not fit whole.
		float remainingSpace = Path.getFreeSpace();
		boolean result = false;
		boolean issue = false;

		Iterator<Map.Entry<String, Integer>> iterator = pendingLoot.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Integer> x = iterator.next();
			String item = x.getKey();
			Integer cnt = x.getValue();
			float costSingle = Weight.getById(item);
			float costTotal = cnt * costSingle;
			if (costTotal <= remainingSpace) {
				adjustOutfit(item, cnt);
				iterator.remove();
				remainingSpace -= costTotal;
				result = true;
				continue;
			}
			issue = true;
			int fitnum = (int) (remainingSpace / costSingle);
			if (fitnum > 0) {
				adjustOutfit(item, fitnum);
				int left = cnt - fitnum;
				if (left > 0) {
					x.setValue(cnt - fitnum);
				} else {
					iterator.remove();
				}
				remainingSpace -= fitnum * costSingle;
				result = true;
			}
		}
		if (issue) {
			notifyPackFull();
		}
		return result;
	}

	@Override
	public final float getMaxWeight() {
		return Path.getCarryCapacity();
	}

	@Override
	public final float getWeight() {
		return Path.getWeight();
	}

	@Override
	public final List<StoreItem> getOutfitItems() {
		return state.outfit.getList();
	}

	@Override
	public final List<StoreItem> getLootItems() {
		return StoreItem.mapToList(pendingLoot);
	}
}
