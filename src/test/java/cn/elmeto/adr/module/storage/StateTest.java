/*
 * Robolectric tests of saving and restoring State across activity launches. Each test changes the
 * shared State, tears the controller down so the state is written, and launches again to check
 * what was read back. Two tests date the save back, either in the stored JSON under "key_st" or in
 * State.tsSave between pause and resume, to make offline income pay out. Another writes an older
 * save by hand to check that it is upgraded on load.
 */
package cn.elmeto.adr.module.storage;

import static cn.elmeto.AppStart.find;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elmeto.AppStart;
import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.storage.model.IncomeItem;
import cn.elmeto.adr.module.storage.model.WorldModel;
import cn.elmeto.ui.MainActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.zallatec.adr.R;

@RunWith(RobolectricTestRunner.class)
public class StateTest {

    /**
     * The income item always uses a delay of 10 and holds a single store entry. A negative amount
     * takes from the stores.
     */
    static IncomeItem income(int level, String store, int amount) {
        IncomeItem item = new IncomeItem();
        item.level = level;
        item.delay = 10;
        item.stores.put(store, amount);
        return item;
    }

    static State state() {
        return GameEngine.getEngine().getState();
    }

    @Test
    public void restartFindsTheGameAsItWasAndResumesInTheWorld() {
        ActivityController<MainActivity> c = AppStart.launch();
        ((View) find(c.get().findViewById(R.id.frame_body), "light fire").getParent()).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        State st = state();
        // Each value set here is checked again after the relaunch, so tearing the controller down
        // must persist all of them.
        st.buildings.set("cart", 1);
        st.workers.set("gatherer", 2);
        st.setIncome("thieves", income(0, "fur", -1));
        st.seens.setSeen("world");
        WorldModel wm = WorldModel.create("world1");
        wm.curPos[0] += 2;
        st.addWorld("world1", wm);
        st.setCurrentWorld("world1");
        st.atHome = false;
        c.pause().stop().destroy();

        c = AppStart.launch();
        st = state();
        assertTrue(GameEngine.isWorld());
        assertEquals(3, st.game.fire);
        assertEquals(1, st.buildings.get("cart"));
        assertEquals(2, st.workers.get("gatherer"));
        assertEquals(-1, (int) st.getIncome("thieves").stores.get("fur"));
        assertFalse(st.seens.isNotSeen("world"));
        assertArrayEquals(wm.map, st.getWorldModel().map);
        assertArrayEquals(wm.curPos, st.getWorldModel().curPos);
        // The relaunch resumes in the world and reports the fire in the notification list.
        assertTrue(AppStart.texts(c.get().findViewById(R.id.notify_ll)).contains("the fire is burning"));
        c.pause().stop().destroy();
    }

    @Test
    public void longPausePaysCappedOfflineIncomeLowestLevelFirst() {
        ActivityController<MainActivity> c = AppStart.launch();
        State st = state();
        st.game.population = 2;
        st.workers.set("gatherer", 1);
        st.workers.set("charcutier", 1);
        // The charcutier, at level 1, turns 4 wood and 4 meat into 1 cured meat. Wood starts at 0,
        // so only the gatherer's level 0 wood, paid first, lets it work.
        st.setIncome("charcutier", income(1, "wood", -4));
        st.getIncome("charcutier").stores.put("meat", -4);
        st.getIncome("charcutier").stores.put("cured meat", 1);
        st.setIncome("gatherer", income(0, "wood", 2));
        st.stores.set("wood", 0);
        st.stores.set("meat", 40);
        c.pause().stop().destroy();
        // Half an hour away: the save is dated back.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("pref_st4", 0);
        JsonObject saved = JsonParser.parseString(sp.getString("key_st", "")).getAsJsonObject();
        saved.addProperty("tsSave", saved.get("tsSave").getAsLong() - 30 * 60000L);
        sp.edit().putString("key_st", saved.toString()).commit();

        c = AppStart.launch();
        // 900 s at delay 10 pays 89 times; the level 0 wood comes first, then 40 meat make 10 cured meat.
        assertEquals(10, state().stores.get("cured meat"));
        List<String> shown = AppStart.texts(c.get().findViewById(R.id.notify_ll));
        assertTrue(shown.contains("Current max offline-income time is 15 minutes"));
        assertTrue(shown.contains("Incomes increased during offline"));
        // Resuming the activity pays for the time since its pause as well.
        c.pause();
        // Dating tsSave back while paused makes the resume pay offline income a second time, so
        // the message appears twice.
        state().tsSave -= 30 * 60000L;
        c.resume();
        assertEquals(2, Collections.frequency(state().msgList, "Incomes increased during offline"));
        c.pause().stop().destroy();
    }

    @Test
    public void offlineThievesTakeWhatWasHeldBeforeTheirPayout() {
        ActivityController<MainActivity> c = AppStart.launch();
        state().setIncome("thieves", income(0, "wood", -8));
        state().stores.set("wood", 10);
        c.pause();
        state().tsSave -= 30 * 60000L;
        c.resume();
        // Of the 10 wood held, the thieves take 8, leaving 2, and the 8 are recorded as stolen.
        assertEquals(2, state().stores.get("wood"));
        assertEquals(8, state().stolens.get("wood"));
        c.pause().stop().destroy();
    }

    @Test
    public void olderSaveIsUpgradedBeforeTheWorldResumes() {
        RuntimeEnvironment.getApplication().getSharedPreferences("pref_st4", 0).edit().putString("key_st",
                "{'atHome':false,'world':'world1','worlds':{'world1':{}},'stores':{'storesMap':{'wood':10}}}").commit();
        ActivityController<MainActivity> c = AppStart.launch();
        State st = state();
        assertTrue(GameEngine.isWorld());
        // Loading upgrades the save: oldVersion is raised to the current version, and world1 gets
        // a full map of 61 columns.
        assertEquals(State.version, st.oldVersion);
        assertEquals(61, st.getWorldModel().map.length);
        c.pause().stop().destroy();
    }
}
