/*
 * Robolectric tests of the village's timed and offline income. setUp launches the app and builds a
 * full one-hut village with one gatherer and one tanner, starting with 0 wood and 6 fur, and then
 * travels outside. Each test then either lets the looper run so that incomes pay out on their
 * delays, or dates tsSave back and calls collectOfflineIncome directly. Both tests read the store
 * counts from the shared State.
 */
package cn.elmeto.adr.module.storage;

import static org.junit.Assert.assertEquals;

import cn.elmeto.AppStart;
import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.storage.model.IncomeItem;
import cn.elmeto.ui.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OutsideTest {
    ActivityController<MainActivity> controller;
    State state;

    /** A village of one hut, full, with a gatherer and a tanner at work. */
    @Before
    public void setUp() {
        controller = AppStart.launch();
        state = GameEngine.getEngine().getState();
        state.buildings.set("hut", 1);
        state.buildings.set("tannery", 1);
        // The population of 4 fills the single hut.
        state.game.population = 4;
        state.workers.set("gatherer", 1);
        state.workers.set("tanner", 1);
        state.stores.set("wood", 0);
        state.stores.set("fur", 6);
        GameEngine.travelTo("outside");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void incomePaysEveryDelaySkipsWhatStockCannotCoverAndThievesAlwaysTake() {
        IncomeItem thieves = new IncomeItem();
        thieves.delay = 10;
        // timeLeft 15 with a delay of 10 means the thieves first act within the second ten-second
        // window, not the first.
        thieves.timeLeft = 15;
        thieves.stores.put("leather", -3);
        state.setIncome("thieves", thieves);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // After the first 10 s, the gatherer has paid 2 wood and the tanner has turned fur into 1
        // leather, leaving 2 fur.
        assertEquals(2, state.stores.get("wood"));
        assertEquals(2, state.stores.get("fur"));
        assertEquals(1, state.stores.get("leather"));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(4, state.stores.get("wood"));
        // Fur stays at 2 in the second window because the stock no longer covers the tanner, so
        // that payout is skipped.
        assertEquals(2, state.stores.get("fur"));
        // The thieves took the one leather there was, though it could not cover their rate.
        assertEquals(0, state.stores.get("leather"));
        assertEquals(1, state.stolens.get("leather"));
    }

    @Test
    public void offlineIncomeIsCappedAtFifteenMinutes() {
        // tsSave is dated an hour back, so collectOfflineIncome measures an hour of absence.
        state.tsSave = System.currentTimeMillis() - 3600 * 1000L;
        state.collectOfflineIncome();
        // An hour away pays for 900 s only, 89 times at a delay of 10; 100 s pay 9 times.
        assertEquals(178, state.stores.get("wood"));
        state.tsSave = System.currentTimeMillis() - 100 * 1000L;
        state.collectOfflineIncome();
        assertEquals(178 + 18, state.stores.get("wood"));
    }
}
