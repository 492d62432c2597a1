/*
 * Runs the travel phase: it holds the map model and keeps health, water and the move clocks in
 * worldData, which lives on the shared state. The four direction methods check the map bounds and
 * then call move. move returns the outfit to stores at the village, queues an event at a landmark,
 * or else ticks the food, water and encounter clocks, and it updates the danger flag after every
 * move. GameEngine.strictMode blocks moves while a return or a death is pending. die builds a
 * message that depends on the cause, adds progression hints, clears the outfit and posts
 * ReturnHomeTask; returnHome travels to the model's home and restarts or stops Path's embark
 * timer. A static instance lets resetWorld and Path reach it.
 */
package cn.elmeto.adr.module.scene;

import android.text.TextUtils;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.LocationModule;
import cn.elmeto.adr.module.callback.MessageCallback;
import cn.elmeto.adr.module.component.map.MapRenderer;
import cn.elmeto.adr.module.contracts.WorldHost;
import cn.elmeto.adr.module.event.model.BaseEvent;
import cn.elmeto.adr.module.eventflow.EventManager;
import cn.elmeto.adr.module.storage.model.WorldData;
import cn.elmeto.adr.module.storage.model.WorldModel;
import cn.elmeto.tools.Translator;

import com.orhanobut.logger.Logger;

import java.util.Iterator;
import java.util.Map;

/**
 * 游戏世界逻辑和状态管理
 */
public final class World extends LocationModule implements WorldHost {
	/**
	 * Water capacity with no container; getMaxWater adds 10, 20 or 50 to it, and die treats an
	 * exact match as having no container.
	 */
	static int baseWater = 10;
	/**
	 * Duration given to Path's embark quest.
	 */
	static int embarkTime = 60;
	/**
	 * Chance of an encounter on each move once fightMove passes fightInterval; the stealthy perk
	 * halves it.
	 */
	static float encounterChance = 0.2f;
	/**
	 * Same object as state.worldData, so health, water and the move counters are stored with the
	 * rest of the state.
	 */
	public WorldData worldData;
	static int baseHealth = 10;
	static float baseHitChance = 0.8f;
	/**
	 * Health regained on each food tick or rest; the gastronome perk doubles it.
	 */
	static int foodHeal = 8;
	private WorldModel model;
	private MapRenderer mapView;
	/**
	 * Healed by one medicine; returned by getMedsHeal().
	 */
	static int medsHeal = 20;
	/**
	 * fightMove must exceed this value: with 3, the first roll after an encounter comes on the
	 * fourth eligible move.
	 */
	static int fightInterval = 3;
	private static World instance;

	public World(MessageCallback callback) {
		super(callback);
		instance = this;
		// Saved world data is reused; only a state without any creates new data and resets it.
		worldData = this.state.worldData;
		if (worldData == null) {
			worldData = new WorldData();
			this.state.worldData = worldData;
			worldData.reset(this);
		}
	}

	private void refreshAll() {
		sendViewEvent("all", "all");
	}

	private void updateMapView() {
		if (mapView != null)
			mapView.invalidate();
	}

	/**
	 * First match wins, so the best armour counts: steel 45, iron 25, leather 15, none 10. die()
	 * reads a value above 15 as iron or steel armour.
	 */
	private int getMaxHealth() {
		if (state.stores.has("s armour"))
			return baseHealth + 35;
		if (this.state.stores.has("i armour") )
			return baseHealth + 15;
		if (state.stores.has("l armour"))
			return baseHealth + 5;
		return baseHealth;
	}

	/**
	 * Sets the prestige cache and scout flags before building the map, then registers it as the
	 * current world; an empty current world falls back to world1.
	 */
	private void createModel() {
		String curWorld = this.state.getCurrentWorld();
		if (TextUtils.isEmpty(curWorld))
			curWorld = "world1";
		if (this.state.prestige.hasPreStore()) {
			WorldModel.setCache();
		}
		if (this.state.hasPerk("scout")) {
			WorldModel.setScout();
		}

		model = WorldModel.create(curWorld);
		this.state.addWorld(curWorld, model);
		this.state.setCurrentWorld(curWorld);
	}

	// Called by the delayed return tasks once the player is back at home
	void settleAtHome() {
		state.atHome = true;
		resetWorld(false);
	}

	private static void appendHint(StringBuilder buf, String vocab) {
		buf.append("\r\n");
		buf.append("☆");
		buf.append(Translator.translate(vocab));
	}

	/**
	 * regenerate true builds a new map and false resets the existing one; worldData is reset even
	 * when no model exists, and the call does nothing before any World is built.
	 */
	public static void resetWorld(boolean regenerate) {
		World world = World.instance;
		if (world != null) {
			if (world.state.getWorldModel() != null) {
				if (regenerate)
					world.createModel();
				else
					world.state.getWorldModel().reset();
			}
			world.worldData.reset(world);
		}
	}

	private void move(int[] direction) {
		boolean showEncounter = false;
		boolean dangerChanged = false;
		// Moves are ignored while a return or a death is pending.
		if (GameEngine.strictMode)
			return;
		model.move(direction);
		updateMapView();
		String tile = model.map[model.curPos[0]][model.curPos[1]];
		if (tile.equals(WorldModel.TILE.get("VILLAGE"))) {
			// Blocks further moves until RetreatTask clears strict mode.
			GameEngine.strictMode = true;
			Iterator<Map.Entry<String, Integer>> iterator = this.state.outfit
					.getMap().entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Integer> entry = iterator.next();
				String key = entry.getKey();
				int value = entry.getValue().intValue();
				// Every packed count goes back to stores; items that ItemCatalog keeps in the
				// outfit stay packed after that.
				this.state.stores.add(key, value);
				if (!ItemCatalog.isKeptInOutfit(key))
					iterator.remove();
			}

			GameEngine.schedule(new RetreatTask(this), 1000L);
		} else if (WorldModel.LANDMARKS.containsKey(tile)) {
			// Outposts trigger only while still unused; other landmarks trigger on every visit.
			if (!tile.equals(WorldModel.TILE.get("OUTPOST"))
					|| !model.outpostUsed()) {
				BaseEvent baseEvent = model.getEventByTile(tile);
				if (baseEvent != null)
					EventManager.getInstance().queueEventAfter(baseEvent, 1000L);
			}
		} else {
			this.worldData.foodMove += 1;
			this.worldData.waterMove += 1;

			int movesPer = model.MOVES_PER_FOOD;
			// The slow metabolism perk doubles moves per meal, so 4 becomes 8; an interval of 0
			// turns the food clock off.
			int interval = (this.state.hasPerk("slow metabolism") ? 2
					: 1) * movesPer;
			int foodNum = 0;
			int waterNum = 0;
			boolean alive = true;
			if ((interval > 0) && (this.worldData.foodMove >= interval)) {
				this.worldData.foodMove = 0;
				// Meat left after eating one piece: 0 means the last piece was eaten, a negative
				// value means none was packed.
				foodNum = this.state.outfit.get("cured meat") - 1;
				if (foodNum == 0) {
					this.engine.showTips("the meat has run out");
				} else if (foodNum < 0) {
					// The first empty tick only sets starvation; the next one kills. Eating clears
					// the flag again.
					if (this.worldData.starvation) {
						// Counts deaths by starvation; the tenth grants slow metabolism.
						this.state.character.starved += 1;
						if ((this.state.character.starved >= 10)
								&& (!this.state.hasPerk("slow metabolism"))) {
							this.state.addPerk("slow metabolism");
						}
						die(DeathCause.food);
						alive = false;
					} else {
						this.engine.showTips("starvation sets in");
						this.worldData.starvation = true;
						foodNum = 0;
					}
				} else {
					// Heals by getFoodHeal, and setHealth caps the result at max health.
					this.worldData.starvation = false;
					setHealth(this.worldData.health + getFoodHeal());
				}
				// Skipped after a death because die has already cleared the outfit.
				if (alive)
					this.state.outfit.set("cured meat", foodNum);
			}

			if (alive) {
				movesPer = model.MOVES_PER_WATER;
				// Same scheme as food with the desert rat perk, but water is counted in worldData
				// rather than in the outfit.
				interval = (this.state.hasPerk("desert rat") ? 2 : 1)
						* movesPer;
				if ((interval > 0)
						&& (this.worldData.waterMove >= interval)) {
					this.worldData.waterMove = 0;
					waterNum = this.worldData.water - 1;
					if (waterNum == 0) {
						this.engine.showTips("there is no more water");
						setWater(waterNum);
						refreshAll();
						showEncounter = true;
					} else if (waterNum < 0) {
						// The first dry tick sets thirst and the next one kills; drinking clears
						// it.
						if (this.worldData.thirst) {
							this.state.character.dehydrated += 1;
							if ((this.state.character.dehydrated >= 10)
									&& (!this.state.hasPerk("desert rat"))) {
								this.state.addPerk("desert rat");
							}
							die(DeathCause.water);
						} else {
							this.engine.showTips("the thirst becomes unbearable");
							this.worldData.thirst = true;
							waterNum = 0;
							setWater(waterNum);
							refreshAll();
							showEncounter = true;
						}
					} else {
						this.worldData.thirst = false;
						setWater(waterNum);
						refreshAll();
						showEncounter = true;
					}
				} else {
					// A move with no water tick can still roll an encounter.
					showEncounter = true;
				}
			}

			// Stays false after dying of hunger or thirst, so a death move never advances or rolls a
			// fight.
			if (showEncounter) {
				this.worldData.fightMove += 1;
			}

			if (showEncounter && (this.worldData.fightMove > fightInterval)) {
				// Example: with stealthy, 0.2 × 0.5 = 0.1 per eligible move.
				float chance = encounterChance
						* (this.state.hasPerk("stealthy") ? 0.5f : 1.0f);
				if (Math.random() < chance) {
					this.worldData.fightMove = 0;
					BaseEvent encounterEvent = model.getRandomEncounter();
					EventManager.getInstance().queueEventAfter(encounterEvent, 1000L);
					GameEngine.playMeetNpc();
				}
			}
		}

		String dangerTips;
		// Danger starts at distance 8 or more without iron armour, or 18 or more without steel; it
		// ends below 8, or below 18 while iron armour is held. With iron and no steel, distance 10
		// is safe and 18 is not.
		if (!this.worldData.danger) {
			if ((this.state.stores.get("i armour") <= 0)
					&& (model.getDistance() >= 8)) {
				this.worldData.danger = true;
				dangerChanged = true;
			} else if ((this.state.stores.get("s armour") <= 0)
					&& (model.getDistance() >= 18)) {
				this.worldData.danger = true;
				dangerChanged = true;
			}
		} else if (model.getDistance() < 8) {
			this.worldData.danger = false;
			dangerChanged = true;
		} else if ((model.getDistance() < 18)
				&& (this.state.stores.get("i armour") > 0)) {
			this.worldData.danger = false;
			dangerChanged = true;
		}
		if (dangerChanged){
			if (this.worldData.danger) {
				dangerTips = "dangerous to be this far from the village without proper protection";
				// The first warning is a tip; later warnings are toasts.
				if (this.state.seens.isNotSeen("danger")) {
					this.state.seens.setSeen("danger");
					this.engine.showTips(dangerTips);
				} else {
					this.engine.showToast(dangerTips);
				}
			} else {
				dangerTips = "safer here";
				this.engine.showToast(dangerTips);
			}
		}
	}

	/**
	 * Returns true, and adds the workshop hint, when no workshop is built.
	 */
	private boolean appendWorkshopHint(StringBuilder buf) {
		boolean missing = true;
		if (this.state.buildings.get("workshop") > 0)
			missing = false;
		else {
			appendHint(buf,
					"Building a work shop to make make finer things");
		}
		return missing;
	}

	/**
	 * Caps at getMaxWater and always sends a full view refresh.
	 */
	private void setWater(int water) {
		this.worldData.water = water;
		if (this.worldData.water > getMaxWater()) {
			this.worldData.water = getMaxWater();
		}
		refreshAll();
	}

	/**
	 * Logs and returns null if no World has been constructed yet.
	 */
	public static World getInstance() {
		if (instance == null) {
			Logger.d("World has not inited");
		}
		return instance;
	}

	public static int getMedsHeal() {
		return medsHeal;
	}

	public final void clearDungeon() {
		model.clearDungeon();
		engine.trackEvent("progress", "dungeon cleared");
		updateMapView();
	}

	public final void clearTile() {
		model.clearTile();
		engine.trackEvent("progress", "tile cleared");
		updateMapView();
	}

	public final void drawRoad() {
		model.drawRoad();
		updateMapView();
	}

	@Override
	public final String getId() {
		return "world";
	}

	/**
	 * Caps at the armour-based max health; lower values are stored as given.
	 */
	@Override
	public final void setHealth(int health) {
		worldData.health = health;
		if (worldData.health > getMaxHealth()) {
			worldData.health = getMaxHealth();
		}
	}

	@Override
	public final void setMapView(MapRenderer mapView) {
		this.mapView = mapView;
	}

	public final void die(DeathCause cause) {
		// Only the first call per death acts.
		if (worldData.dead)
			return;

		worldData.dead = true;
		Logger.i("player death");
		engine.trackEvent("game event", "death");
		// Stops moves until ReturnHomeTask clears strict mode.
		GameEngine.strictMode = true;
		String deathTips = __("the world fades");
		engine.showNotification(deathTips);
		StringBuilder buf = new StringBuilder();
		switch (cause) {
			default:
				buf.append(Translator.translate("the world fades"));
				break;

			case killed:
				buf.append(Translator.translate("You are killed by enemy"));
				if (state.seens.isNotSeen("eat meat tips")) {
					state.seens.setSeen("eat meat tips");
					appendHint(buf, "eat cured meat recover hp");
				}
				if (getMaxHealth()> 15 && state.seens.isNotSeen("use medicine")) {
					state.seens.setSeen("use medicine");
					appendHint(buf, "use medicine recover hp");
				}
				// Armour advice is given only once a workshop exists. It stops at the first
				// missing tier: leather, then the iron mine or armour, then the coal mine and
				// steel chain, then the sulphur mine and armoury.
				if (!appendWorkshopHint(buf)) {
					boolean missLeatherArmour = state.stores.get("l armour") <= 0;
					if (missLeatherArmour)
						appendHint(buf, "leather's not strong. better than rags, though.");
					else {
						boolean missIronArmour = true;
						if (state.buildings.get("ironmine") <= 0)
							appendHint(buf, "find and occupy the iron mine first");
						else if (state.stores.get("i armour") <= 0){
							if (state.workers.get("iron miner") <= 0){
								appendHint(buf, "iron miner produce iron");
							}
							appendHint(buf, "iron's stronger than leather");
						} else
							missIronArmour = false;
						if (!missIronArmour) {
							boolean missSteelArmour = true;
							if (state.buildings.get("coalmine") <= 0)
								appendHint(buf, "find and occupy the coal mine first");
							else if (state.stores.get("s armour") <= 0){
								if (state.workers.get("coal miner") <= 0){
									appendHint(buf, "coal miner produce coal");
								}
								if (state.buildings.get("steelworks") <= 0){
									appendHint(buf, "steel worker need steelworks");
								}
								if (state.workers.get("steelworker") <= 0){
									appendHint(buf, "steelworker produce steel");
								}
								appendHint(buf, "steel's stronger than iron");
							} else
								missSteelArmour = false;
							if (!missSteelArmour) {
								if (state.buildings.get("sulphurmine") <= 0){
									appendHint(buf, "find and occupy the sulphur mine first");
									break;
								}else if (state.buildings.get("armoury") <= 0){
									appendHint(buf, "build armoury for steady source of bullets");
								}
							}
						}
					}
				}
				break;

			case food:
				buf.append(Translator.translate("You had to go home before run out of food or water, or die"));
				// A capacity of 10 means no rucksack, wagon or convoy is held.
				if (Path.getCarryCapacity() == 10) {
					appendWorkshopHint(buf);
					appendHint(buf, "Make a rucksack to carry more items.");
				}
				appendHint(buf, "you can find cured meat at outpost");

				break;

			case water:
				buf.append(Translator.translate("You had to go home before run out of food or water, or die"));
				if (getMaxWater() == baseWater) {
					appendHint(buf, "Make a waterskin to carry more water.");
				}
				appendHint(buf, "you can fill water at outpost");

		}

		engine.showTips(buf.toString());
		// Packed items are lost on death, unlike the village return, which adds them to stores.
		state.outfit.clear();
		GameEngine.postDelayed(new ReturnHomeTask(this), 2000L);
	}

	@Override
	public final WorldModel getModel() {
		return model;
	}

	public final void returnHome(boolean restart) {
		// An empty HOME falls back to the path. Only the path home touches the embark timer: it
		// restarts after a death and stops after a retreat.
		String home = model.HOME;
		if (TextUtils.isEmpty(home)) {
			home = "path";
		}
		GameEngine.travelTo(home);
		if (home.equals("path"))
			if (restart)
				Path.activateEmbark();
			else
				Path.deactivateEmbark();
	}

	@Override
	protected final void onInit() {
	}

	@Override
	public final void moveEast() {
		Logger.i("East");
		// Coordinates run from 0 to 2 × RADIUS; a move blocked at the edge does nothing and ticks
		// no clocks.
		if (model.curPos[0] < 2 * model.RADIUS)
			move(WorldModel.EAST);
	}

	@Override
	public final void onArrival() {
		// Reuses the saved model and builds one only when none exists; scout is applied again
		// because a loaded model skips createModel.
		model = state.getWorldModel();
		if (model == null)
			createModel();
		if (state.hasPerk("scout")) {
			WorldModel.setScout();
		}
		model.lightCurMap();
		GameEngine.playMapBgm();
		// Lifts any strict mode left over, so moves are accepted on arrival.
		GameEngine.strictMode = false;
		updateMapView();
		refreshAll();
		if (state.seens.isNotSeen("world")) {
			state.seens.setSeen("world");
			engine.showTips("tap to move, back start point to go home");
		}
	}

	@Override
	public final String getLocationName() {
		return null;
	}

	@Override
	public final void moveSouth() {
		Logger.i("South");
		if (model.curPos[1] < 2 * model.RADIUS)
			move(WorldModel.SOUTH);
	}

	@Override
	public final void moveWest() {
		Logger.i("West");
		if (model.curPos[0] > 0)
			move(WorldModel.WEST);
	}

	@Override
	public final void moveNorth() {
		Logger.i("North");
		if (model.curPos[1] > 0)
			move(WorldModel.NORTH);
	}

	@Override
	public final int getHealth() {
		return worldData.health;
	}

	@Override
	public final int getMaxHealthValue() {
		return getMaxHealth();
	}

	@Override
	public final float getWeight() {
		return Path.getWeight();
	}

	@Override
	public final int getCarryCapacity() {
		return Path.getCarryCapacity();
	}

	@Override
	public final int getWater() {
		return worldData.water;
	}

	@Override
	public final int getMaxWater() {
		// The best container wins: water tank 60, cask 30, waterskin 20, none 10.
		if (state.stores.has("water tank"))
			return baseWater + 50;
		if (state.stores.has("cask"))
			return baseWater + 20;
		if (state.stores.has("waterskin"))
			return baseWater + 10;
		return baseWater;
	}

	@Override
	public final int getFood() {
		return state.outfit.get("cured meat");
	}

	@Override
	public final boolean hasFoodClock() {
		return model.MOVES_PER_FOOD > 0;
	}

	@Override
	public final String getWeightLabel() {
		return "pack";
	}

	@Override
	public final void rest() {
		if (state.seens.isNotSeen("rest")) {
			engine.showTips("eat cured meat to recover hp immediately");
			state.seens.setSeen("rest");
		}
		// Resting heals only while food is packed, and it does not use up any food.
		if (getFood() > 0) {
			setHealth(worldData.health + getFoodHeal());
		}
		sendViewEvent("all", "all");
	}

	public final void markVisited() {
		model.markVisited();
		updateMapView();
	}

	public final int getFoodHeal() {
		return foodHeal * (state.hasPerk("gastronome") ? 2 : 1);
	}

	public final float getHitChance() {
		// 0.8 base hit chance, or 0.9 with the precise perk.
		return state.hasPerk("precise") ? baseHitChance + 0.1f : baseHitChance;
	}

	public final void useOutpost() {
		// Refills water before the model marks the outpost as used.
		replenishWater();
		model.useOutpost();
		updateMapView();
	}

	public final void replenishWater() {
		if (getMaxWater() > 0) {

			if (state.seens.isNotSeen("water replenished")) {
				state.seens.setSeen("water replenished");
				engine.showTips("water replenished");
			} else {
				engine.showToast("water replenished");
			}
			setWater(getMaxWater());
		}
	}
}
