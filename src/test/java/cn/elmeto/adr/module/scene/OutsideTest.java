/*
 * Tests the outside scene through the running activity: gathering, worker assignment and income,
 * the income list, outside events that change huts, traps and people, thieves, and trap checks.
 * Most tests build a village with village(), which fills the huts and then clicks the header tab
 * to go outside. Buttons are found by their label text, and the looper is idled in whole seconds
 * so timers fire.
 */
package cn.elmeto.adr.module.scene;

import static cn.elmeto.AppStart.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.elmeto.AppStart;
import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.event.EventLoader;
import cn.elmeto.adr.module.eventflow.EventManager;
import cn.elmeto.adr.module.storage.State;
import cn.elmeto.adr.module.storage.model.StoreItem;
import cn.elmeto.ui.MainActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.zallatec.adr.R;

@RunWith(RobolectricTestRunner.class)
public class OutsideTest {
    ActivityController<MainActivity> controller;
    State state;

    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    View body() {
        return controller.get().findViewById(R.id.frame_body);
    }

    /** Clicks a quest button of the outside by its label. */
    void quest(String label) {
        ((View) find(body(), label).getParent()).performClick();
    }

    /** Clicks a control in the worker row of the given job. */
    void worker(String job, String control) {
        // The controls are searched only inside the job's row, so "more" or "less" reach the right
        // job.
        find((View) find(body(), job).getParent(), control).performClick();
    }

    String header() {
        // The second text in the header radio group is the outside tab's label. village() clicks
        // it, and tests compare it with the expected village name.
        return AppStart.texts(controller.get().findViewById(R.id.header_radiogroup)).get(1);
    }

    /** Starts the app, builds a village with full huts and goes outside from the header. */
    void village(int huts, String... buildings) {
        controller = AppStart.launch();
        state = GameEngine.getEngine().getState();
        // Builder level 4 is used here to let the outside open. The population of huts × 4 matches
        // full huts, so every person starts idle.
        state.game.builder.level = 4;
        state.buildings.set("hut", huts);
        for (String b : buildings) {
            state.buildings.set(b, 1);
        }
        state.game.population = huts * 4;
        idle(1);
        find(controller.get().findViewById(R.id.header_radiogroup), header()).performClick();
        idle(1);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void gatherAssignWaitAndHuntFromTheVillage() {
        village(1, "cart", "lodge");
        assertEquals("outside", GameEngine.getEngine().currentLocation);
        int wood = state.stores.get("wood");
        quest("gather wood");
        // A cart halves the 4 s gathering time, so a second gather is ready after 2 s.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        quest("gather wood");
        // The two clicks together leave the store 10 wood higher.
        assertEquals(wood + 10, state.stores.get("wood"));

        worker("gatherer", "more");
        assertEquals(1, state.workers.get("gatherer"));
        // Each change of a worker count starts the income's 10 s countdown afresh.
        idle(9);
        worker("gatherer", "more");
        worker("gatherer", "less");
        idle(9);
        // 9 s after the last change no income has arrived yet. By 11 s one gatherer has paid its 2
        // wood, and "+2" shows.
        assertEquals(wood + 10, state.stores.get("wood"));
        idle(2);
        assertEquals(wood + 12, state.stores.get("wood"));
        assertTrue(find(body(), "+2") != null);

        quest("hunt");
        idle(1);
        assertEquals("world", GameEngine.getEngine().currentLocation);
        // Stepping east and back west returns the player home, and the game then goes back outside
        // with atHome set.
        World.getInstance().moveEast();
        World.getInstance().moveWest();
        idle(2);
        assertEquals("outside", GameEngine.getEngine().currentLocation);
        assertTrue(state.atHome);
    }

    @Test
    public void workerButtonsClipToIdleAndAssignedAndHelpListsIncome() {
        village(1);
        TextView idleText = (TextView) controller.get().findViewById(R.id.outside_tv_worker_number);
        // The idle count shows in red while people are idle and in white once every one of them
        // has work.
        assertEquals(Color.RED, idleText.getCurrentTextColor());
        worker("gatherer", "max");
        worker("gatherer", "more");
        // "more" after "max" stays at 4, the whole population of one full hut.
        assertEquals(4, state.workers.get("gatherer"));
        assertEquals("idle : 0", idleText.getText().toString());
        assertEquals(Color.WHITE, idleText.getCurrentTextColor());
        worker("gatherer", "less");
        assertEquals(3, state.workers.get("gatherer"));
        worker("gatherer", "min");
        worker("gatherer", "less");
        // "less" after "min" stays at 0, so counts are clipped to the range 0 to 4.
        assertEquals(0, state.workers.get("gatherer"));
        assertEquals("idle : 4", idleText.getText().toString());

        worker("gatherer", "gatherer");
        // Clicking the job's own label opens a dialog that lists the income of that job.
        assertEquals("gatherer\r\n+2 wood\r\n",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void incomeRollsUpBesideTheStoresAndMarksShortStock() {
        controller = AppStart.launch();
        state = GameEngine.getEngine().getState();
        state.buildings.set("hut", 1);
        state.buildings.set("smokehouse", 1);
        state.game.population = 4;
        state.workers.set("gatherer", 3);
        state.workers.set("charcutier", 1);
        GameEngine.travelTo("outside");
        idle(1);
        ListView list = (ListView) controller.get().findViewById(R.id.outside_lv_income);
        Map<String, Integer> totals = new HashMap<String, Integer>();
        for (int i = 0; i < list.getCount(); i++) {
            StoreItem item = (StoreItem) list.getItemAtPosition(i);
            totals.put(item.id, item.count);
            if (item.id.equals("meat")) {
                View row = list.getAdapter().getView(i, null, list);
                // A store with negative income gets a translucent red row background, and its
                // count shows with a minus sign.
                assertEquals(0x40FF0000, ((ColorDrawable) row.getBackground()).getColor());
                assertEquals("-4", ((TextView) row.findViewById(R.id.tvCount)).getText().toString());
            }
        }
        Map<String, Integer> expected = new HashMap<String, Integer>();
        expected.put("wood", 2);
        expected.put("meat", -4);
        expected.put("cured meat", 1);
        // Only these three stores appear in the list, with these totals.
        assertEquals(expected, totals);
    }

    @Test
    public void outsideEventsTakeHutsTrapsAndPeopleAndHutsRefill() {
        village(2, "trap", "lodge");
        state.buildings.set("trap", 3);
        state.workers.set("gatherer", 2);
        state.workers.set("hunter", 5);
        assertEquals("A Tiny Village", header());
        // The fire event's onLoad {"outside": "fire"} burns a hut and four people; the three
        // workers too many leave in job order.
        EventManager.getInstance().queueEvent(EventLoader.parseEvents("outside.json").get(0));
        idle(2);
        assertEquals(1, state.buildings.get("hut"));
        assertEquals(4, state.game.population);
        assertEquals(0, state.workers.get("gatherer"));
        assertEquals(4, state.workers.get("hunter"));
        assertEquals("A Lonely Hut", header());

        GameEngine.getEngine().refreshModule("outside", "trap");
        // The "trap" refresh destroys some of the traps but never leaves a negative count.
        assertTrue(state.buildings.get("trap") < 3 && state.buildings.get("trap") >= 0);
        GameEngine.getEngine().refreshModule("outside", "cityCleared");
        assertTrue(state.game.population < 4);
        // "plaque_death" takes everyone, and the hunters with them.
        GameEngine.getEngine().refreshModule("outside", "plaque_death");
        assertEquals(0, state.game.population);
        assertEquals(0, state.workers.get("hunter"));
        // Newcomers arrive within 30 s, never more than the one hut left has room for.
        idle(30);
        assertTrue(state.game.population >= 1 && state.game.population <= 4);
    }

    @Test
    public void aVillageHoldingPlentyDrawsThievesOnce() {
        village(1);
        // A large store of wood plus any change of workers brings the first thief. One second
        // later, 10 wood has been stolen and the thief event becomes available.
        state.stores.set("wood", 5000);
        worker("gatherer", "more");
        assertEquals(1, state.game.thieves);
        idle(1);
        assertEquals(10, state.stolens.get("wood"));
        assertTrue(EventLoader.parseEvents("room.json").get(0).isAvailable());
        state.game.thieves = 2;
        // With the thief count at 2 and the income removed, the next worker change does not bring
        // the thieves' income back.
        state.removeIncome("thieves");
        worker("gatherer", "less");
        assertEquals(null, state.getIncome("thieves"));
    }

    /**
     * Totals the six stores that traps can yield.
     */
    static int drops(State state) {
        int n = 0;
        for (String d : new String[] { "fur", "meat", "scales", "teeth", "cloth", "charm" }) {
            n += state.stores.get(d);
        }
        return n;
    }

    @Test
    public void trapsRollOncePerTrapAndOnceMorePerBait() {
        controller = AppStart.launch();
        state = GameEngine.getEngine().getState();
        state.game.builder.level = 4;
        state.buildings.set("trap", 50);
        state.stores.set("bait", 60);
        idle(20);
        // Arriving checks the traps: 50 rolls plus 50 baited ones, each finding something 99 times
        // in 100.
        GameEngine.travelTo("outside");
        // Using 50 bait leaves 10 of the 60.
        assertEquals(10, state.stores.get("bait"));
        int found = drops(state);
        assertTrue(found > 50 && found <= 100);

        state.stores.set("bait", 0);
        idle(21);
        // With no bait left, the second check can add at most one roll per trap, so 50 drops.
        quest("check traps");
        assertEquals(0, state.stores.get("bait"));
        assertTrue(drops(state) - found <= 50);
    }
}
