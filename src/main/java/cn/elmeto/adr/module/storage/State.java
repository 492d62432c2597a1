/*
 * Holds the whole game state and keeps it as one JSON string in private SharedPreferences. load
 * parses it back or starts from defaults and reloads the prestige table, while save stamps tsSave
 * before writing. Goods, workers, buildings, outfit and stolen items are Stores: string-to-int
 * maps that report changes to GameEngine as StatusMessage objects unless silent. Incomes are
 * settled two ways: collectIncome advances each timer one tick per call, and collectOfflineIncome
 * pays for the time since the last save, capped and limited by what can be afforded.
 */
package cn.elmeto.adr.module.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.storage.model.BaseItem;
import cn.elmeto.adr.module.storage.model.IncomeItem;
import cn.elmeto.adr.module.storage.model.SeenState;
import cn.elmeto.adr.module.storage.model.StoreItem;
import cn.elmeto.adr.module.storage.model.WorldData;
import cn.elmeto.adr.module.storage.model.WorldModel;
import cn.elmeto.tools.GsonHolder;
import cn.elmeto.tools.Translator;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {
    public static final int version = 1;
    private static final String PREF_NAME = "pref_st4";
    private static final String ST_KEY = "key_st";
    private static final boolean DO_NOT_SAVE = false;

    public State.LocationState location = new State.LocationState();
    public State.GameState game = new State.GameState();
    public State.Stores stores = new State.Stores();
    public SeenState seens = new SeenState();
    public State.NoZeroStores outfit = new State.NoZeroStores();
    public boolean atHome = true;
    public String world;
    public Map<String, WorldModel> worlds = new LinkedHashMap<>();
    public State.Character character = new State.Character();
    public State.Stores workers = new State.Stores();
    public State.Buildings buildings = new State.Buildings();
    public State.Stores stolens = new State.Stores();   // 小偷偷的东西
    public Map<String, IncomeItem> incomes = new LinkedHashMap<>();
    public WorldData worldData;
    public List<String> msgList;
    /**
     * Wall-clock milliseconds of the last save; zero means never saved, which turns offline income
     * off.
     */
    public long tsSave = 0;
    public Prestige prestige = new Prestige();

    public int oldVersion = 0;   // 老版本自动升级的相容判断用

    public void addAchievement(String key) {
        if (!hasAchievement(key)) {
            character.achievement.add(key);
        }
    }

    /**
     * The toast and notification fire even when the perk was already known.
     */
    public void addPerk(String key) {
        if (!hasPerk(key)) {
            character.perk.add(key);
        }

        String msg = Translator.translate("learned perk") + " " + Translator.translate(key);
        GameEngine.getEngine().showToast(msg);
        GameEngine.getEngine().showNotification(msg);
    }

    /**
     * A duplicate planet is only logged; the new model still replaces the old one and keeps the
     * old insertion position in the LinkedHashMap.
     */
    public void addWorld(String planet, WorldModel wm) {
        if (worlds.containsKey(planet)) {
            Logger.d(planet + " replaced!!!");
        }
        worlds.put(planet, wm);
    }

    /**
     * Each call counts one tick for every income, and nothing advances while the location is
     * Space. A timer that reaches zero resets to its delay whether or not the payout was
     * affordable, so an unaffordable tick is lost rather than retried.
     */
    public void collectIncome() {
        boolean changed = false;
        if (incomes.size() > 0 && !GameEngine.isLocation("Space")) {
            for (Map.Entry<String, IncomeItem> incomeItem : incomes.entrySet()) {
                String key = incomeItem.getKey();
                IncomeItem item = incomeItem.getValue();
                item.timeLeft--;
                if (item.timeLeft <= 0) {
                    // Thefts are recorded before the payout is applied, so addStolen caps them by
                    // the stores held at that moment.
                    if ("thieves".equals(key)) {
                        addStolen(item.stores);
                    }

                    // 如果现有的物品种类，除去小偷已有物品外，剩下的已有物品，只要没有其中的一项足够支付，那么就不给收入。
                    boolean pay = true;
                    if (!"thieves".equals(key)) { // 小偷不受影响，总是有收入的。
                        Map<String, Integer> stores = item.stores;
                        for (Map.Entry<String, Integer> store : stores.entrySet()) {
                            String storeKey = store.getKey();
                            int have = this.stores.get(storeKey);
                            int cost = store.getValue();
                            // Costs are negative values: with 2 held and a cost of -3 the sum is
                            // -1, and the whole payout is skipped even if other entries are gains.
                            if (have + cost < 0) {
                                pay = false;
                                break;
                            }
                        }
                    }

                    if (pay) {
                        // Silent per key; the fireUpdate below sends the one refresh.
                        this.stores.addMap(item.stores, true);
                        // With verboseLog set the same payout is added ten more times, eleven in
                        // all, with no new affordability check.
                        if(GameEngine.verboseLog) {
                            for (int i = 0; i < 10; i++) {
                                this.stores.addMap(item.stores, true);
                            }
                        }
                    }
                    item.timeLeft = item.delay;  // reset
                    changed = true;
                }
            }
        }
        if (changed) {
            fireUpdate("income", "income", true);
        }
    }

    /**
     * commit writes synchronously, so the next load reads an empty string and starts from a new
     * State.
     */
    public static void clearSharedPreferences(Context context) {
        SharedPreferences sp = getSharedPref(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * Reads tsSave from the loaded state, so it has to run before the next save moves tsSave to
     * now.
     */
    public void collectOfflineIncome() {
        if (tsSave > 0) {
            long ts = System.currentTimeMillis();
            // A clock set back gives zero or negative seconds and skips the payout.
            long seconds = (ts - tsSave) / 1000;
            if (seconds > 0) {
                long maxSeconds = getMaxOfflineSeconds();
                if (seconds > maxSeconds) {
                    String msg = Translator.translate("Current max offline-income time is %d minutes", getMaxOfflineSeconds() / 60);
                    GameEngine.getEngine().showTips(msg);
                    GameEngine.getEngine().showNotification(msg);
                    seconds = maxSeconds;
                }

                GameEngine.log("collection offline income seconds: " + seconds);
                // Allowing negatives lets newStores keep net losses as well as gains for the
                // summary shown afterwards.
                State.Stores newStores = new State.Stores(true);

                if (incomes.size() > 0 && !GameEngine.isLocation("Space")) {
                    // Get a set of the entries
                    List<Map.Entry<String, IncomeItem>> entryList = new ArrayList<>(incomes.entrySet());

                    // Sort method needs a List, so let's first convert Set to List in Java
                    Collections.sort(entryList, new Comparator<Map.Entry<String, IncomeItem>>() { // 根据level排序
                        // Ascending level, so lower-level incomes pay first and their output is
                        // already in this.stores when higher levels check their costs.
                        public int compare(Map.Entry<String, IncomeItem> a, Map.Entry<String, IncomeItem> b) {
                            return a.getValue().level - b.getValue().level;
                        }
                    });

                    for (Map.Entry<String, IncomeItem> incomeItem : entryList) {
                        String key = incomeItem.getKey();
                        IncomeItem item = incomeItem.getValue();
                        // One period is held back. Example: 900 seconds with a delay of 10 gives
                        // 89 settlements.
                        int n = (int) (seconds / item.delay) - 1;
                        // 按现有物品数量限制可结算的次数，一次都不够支付就不给收入。
                        if (n > 0) {
                            Map<String, Integer> stores = item.stores;
                            for (Map.Entry<String, Integer> store : stores.entrySet()) {
                                String storeKey = store.getKey();
                                int have = this.stores.get(storeKey);
                                int cost = store.getValue();
                                // n only shrinks, since it is reset only when have < -cost*n, so
                                // entries checked earlier stay affordable. Example: have 50, cost
                                // -3, n 89 gives n = 16.
                                if (cost * n + have < 0) {
                                    n = have / -cost; // 最多支持几次？
                                }

                                // Once no settlement is affordable the remaining entries go
                                // unchecked and this income pays nothing.
                                if (n <= 0) {
                                    break;
                                }
                                GameEngine.log("" + store.getKey() + " n=" + n + " have:" + have + " cost:" + store.getValue());
                            }

                            if (n > 0) {
                                IncomeItem payout = new IncomeItem(item, n);
                                // As in collectIncome, the theft is capped by the stores held
                                // before this payout is applied.
                                if ("thieves".equals(key)) {
                                    addStolen(payout.stores);
                                }
                                this.stores.addMap(payout.stores, true);
                                newStores.addMap(payout.stores, true);
                            }
                        }
                    }
                }
                // Reports are skipped when no income paid out; the toasts also need a live engine.
                if (newStores.getMap().size() > 0) {
                    fireUpdate("income", "income", true);
                    GameEngine engine = GameEngine.getEngine();
                    if (engine != null) {
                        engine.showStatsToast(newStores.getMap());

                        engine.showToast("Incomes increased during offline");
                        engine.showStats(newStores.getMap());
                        engine.showNotification("Incomes increased during offline");
                    }
                }
            }
        }
    }

    /**
     * Sends one StatusMessage with the given catalog and name; refresh also asks the engine to
     * redraw its views.
     */
    public void fireUpdate(String catalog, String storeName, boolean refresh) {
        StatusMessage status = new StatusMessage(catalog, storeName);
        GameEngine.getEngine().sendStatus(status);
        if (refresh) {
            GameEngine.getEngine().refreshViews();
        }
    }

    public String getCurrentWorld() {
        return world;
    }

    public IncomeItem getIncome(String key) {
        return incomes.get(key);
    }

    /**
     * Cap for collectOfflineIncome: 900 seconds, shown to the player in minutes.
     */
    private long getMaxOfflineSeconds() {
        return 15 * 60; // 15分钟
    }

    /**
     * Null when no world is selected or it has no stored model.
     */
    public WorldModel getWorldModel() {
        if (!TextUtils.isEmpty(world) && worlds.containsKey(world)) {
            return worlds.get(world);
        }
        return null;
    }

    public boolean hasAchievement(String key) {
        return character.achievement.contains(key);
    }

    public boolean hasPerk(String key) {
        return character.perk.contains(key);
    }

    private static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing entry reads as an empty string, for which Gson returns null, so defaults are used.
     * The prestige table is reloaded on each call because Prestige keeps it in a static field.
     */
    public static State load(Context context) {
        GameEngine.log("load state");

        String pref = getSharedPref(context).getString(ST_KEY, "");
        State st = GsonHolder.getGson().fromJson(pref, State.class);
        if (st == null) {
            st = new State();
        }

        // 读取股权数据
        Prestige.loadData(context);
        return st;
    }

    public int count(String key, BaseItem item) {
        int num = 0;
        // item.type must be non-null. Buildings are counted apart from stores.
        if (item.type.equals("building")) {
            num = buildings.get(key);
        } else {
            num = stores.get(key);
        }
        return num;
    }

    public void removeIncome(String key) {
        if (incomes.containsKey(key)) {
            incomes.remove(key);
        }
    }

    /**
     * Serializes this whole object, prestige and incomes included; commit blocks until the write
     * finishes.
     */
    public void save(Context context) {
        GameEngine.log("save state");
        long ts = System.currentTimeMillis();

        if (tsSave < ts) { // 只在当前时间更晚时更新保存时间
            tsSave = ts;
        }

        SharedPreferences sp = getSharedPref(context);
        String json = GsonHolder.getGson().toJson(this);
        sp.edit().putString(ST_KEY, json).commit();
    }

    public void setCurrentWorld(String w) {
        world = w;
    }

    public void setIncome(String what, IncomeItem item) {
        incomes.put(what, item);
    }

    /**
     * Runs once per saved version: the marker is updated before the empty-worlds check, so a save
     * without worlds is also counted as upgraded and not revisited.
     */
    public void upgrade() {
        if (oldVersion != State.version) { // 版本比较检测
            oldVersion = State.version;

            // 如果星球数据为空 直接返回
            if (worlds == null || worlds.size() == 0) {
                return;
            }

            // 根据绑定的模型更新数据
            for (Map.Entry<String, WorldModel> wm : worlds.entrySet()) {
                WorldModel worldModel = wm.getValue();
                if (worldModel != null) {
                    worldModel.update(wm.getKey());
                }
            }
        }
    }

    /**
     * Thieves' entries remove goods, so the stolen amount is the negated value, capped by what is
     * held. Example: value -5 with 3 held steals 3; with 10 held it steals 5. Added silently.
     */
    private void addStolen(Map<String, Integer> stores) {
        // Created here when absent, as a parsed save can leave the field null.
        if (stolens == null) {
            stolens = new Stores();
        }
        for (Map.Entry<String, Integer> store : stores.entrySet()) {
            String key = store.getKey();
            int n = this.stores.get(key);
            if (n < -store.getValue()) { // 最多只能偷走现有数量
                stolens.add(key, n, true);
            } else {
                stolens.add(key, -store.getValue(), true);
            }
        }
    }

    /**
     * The storesMap checked here is the inherited per-instance map, not the Prestige table. The
     * extra building status fires only for a key seen for the first time, before the value is
     * stored, and the two-argument set also passes through this override.
     */
    public static class Buildings extends State.Stores {
        @Override
        public void set(String key, int amount, boolean silent) {
            if (!storesMap.containsKey(key)) {
                GameEngine.getEngine().sendStatus(new StatusMessage("building", key));
            }
            super.set(key, amount, silent);
        }
    }

    public static class Character {
        public List<String> perk = new ArrayList<>();
        public List<String> achievement = new ArrayList<>();
        public int starved = 0;
        public int dehydrated = 0;
        public int punches = 0;
        public int melee = 0;
    }

    public static class GameState {
        public int fire = 0; // 火堆等级
        public int temperature = 0;
        public int population = 0;
        public int thieves = 0; // 小偷数目
        public int autofight = 0; // 自动战斗开启状态
        public State.Builder builder = new State.Builder();
        public State.SpaceShip spaceShip = new State.SpaceShip();

        /**
         * True only once the builder level passes 3; the default of -1 keeps it false.
         */
        public boolean isNormalMode() {
            return builder.level > 3;
        }
    }

    /**
     * Keys at or below zero are dropped after add and the two-argument set. The three-argument
     * set, put and setMap keep them.
     */
    public static class NoZeroStores extends State.Stores {

        /**
         * Removal is silent, so observers get only the status from the set that came before.
         */
        private void removeZero(String key) {
            if (get(key) <= 0) {
                remove(key, true);
            }
        }

        /**
         * removeZero runs even for an amount of zero, which drops an entry left at or below zero
         * by an earlier three-argument set.
         */
        @Override
        public void add(String key, int amount, boolean silent) {
            super.add(key, amount, silent);
            removeZero(key);
        }

        @Override
        public void set(String key, int amount) {
            super.set(key, amount);
            removeZero(key);
        }
    }

    /**
     * Missing keys read as zero. add, put and setMap all go through the three-argument set, so an
     * override of it sees those writes; remove and clear edit the map directly.
     */
    public static class Stores {
        public boolean canBeNegative = false;
        protected Map<String, Integer> storesMap = new LinkedHashMap<String, Integer>();

        public Stores() {
            this(false);
        }

        public Stores(boolean canBeNegative) {
            this.canBeNegative = canBeNegative;
        }

        public void add(String key, int amount) {
            add(key, amount, false);
        }

        public void add(String key, int amount, boolean silent) {
            // Zero amounts do nothing and create no key. Without canBeNegative the result is
            // clamped: 2 plus -5 stores 0.
            if (amount != 0) {
                int have = get(key);
                int n = have + amount;
                set(key, n < 0 && !canBeNegative ? 0 : n, silent);
            }
        }

        public void addMap(Map<String, Integer> map) {
            addMap(map, false);
        }

        // silent表示不刷新整个物品栏
        public void addMap(Map<String, Integer> map, boolean silent) {
            for (Map.Entry<String, Integer> store : map.entrySet()) {
                String key = store.getKey();
                add(key, store.getValue(), true);
            }
            // One status for all keys replaces one per key.
            if (!silent) {
                GameEngine.getEngine().sendStatus(new StatusMessage("stores", "all"));
            }
        }

        // 清空物品栏
        public void clear() {
            storesMap.clear();
        }

        public int get(String key) {
            return storesMap.containsKey(key) ? storesMap.get(key) : 0;
        }

        public List<StoreItem> getList() {
            return StoreItem.mapToList(getMap());
        }

        /**
         * Returns the backing map itself, so callers that change it skip clamping and status
         * messages.
         */
        public Map<String, Integer> getMap() {
            return storesMap;
        }

        public boolean has(String key) {
            return storesMap.containsKey(key);
        }

        public void put(String key, int amount) {
            put(key, amount, false);
        }

        public void put(String key, int amount, boolean silent) {
            set(key, amount, silent);
        }

        public void remove(String key) {
            remove(key, false);
        }

        /**
         * The status is sent even when the key was absent, unless silent.
         */
        public void remove(String key, boolean silent) {
            if (has(key)) {
                storesMap.remove(key);
            }

            if (!silent) {
                GameEngine.getEngine().sendStatus(new StatusMessage("stores", key));
            }
        }

        public void set(String key, int amount) {
            set(key, amount, false);
        }

        public void set(String key, int amount, boolean silent) {
            storesMap.put(key, amount);
            if (!silent) {
                GameEngine.getEngine().sendStatus(new StatusMessage("stores", key));
            }
        }

        public void setMap(Map<String, Integer> map) {
            setMap(map, false);
        }

        /**
         * Unlike addMap, this replaces values instead of adding and sends one status per key when
         * not silent.
         */
        public void setMap(Map<String, Integer> map, boolean silent) {
            for (Map.Entry<String, Integer> mi : map.entrySet()) {
                String key = mi.getKey();
                set(key, mi.getValue(), silent);
            }
        }

        public void subMap(Map<String, Integer> map) {
            subMap(map, false);
        }

        /**
         * Subtracts by negating each value through add, so the clamp at zero applies; one "all"
         * status unless silent.
         */
        public void subMap(Map<String, Integer> map, boolean silent) {
            for (Map.Entry<String, Integer> store : map.entrySet()) {
                String key = store.getKey();
                add(key, -store.getValue(), true);
            }
            if (!silent) {
                GameEngine.getEngine().sendStatus(new StatusMessage("stores", "all"));
            }
        }
    }

    public static class SpaceShip {
        public int hull = -1;
        public int thrusters = -1;
    }

    public static class Builder {
        public int level = -1;
    }

    public static class LocationState
    {
        public boolean room = false;
        public boolean outside = false;
        public boolean path = false;
        public boolean world = false;
        public boolean space = false;
    }
}
