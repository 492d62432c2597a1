/*
 * Robolectric tests of the journey world: packing and embarking, food and water running out,
 * danger by distance, map edges, landmarks and encounters. enter opens the path through PathTest
 * and travels to world1. It then overwrites the map with plain fields around the village, and walk
 * moves the player without ever returning home. Both helpers share the controller, activity and
 * state fields, and close tears these down and restores the static encounter chance. Most checks
 * read the WorldModel directly, and some read the texts on screen or the latest tip from PathTest.
 */
package cn.elmeto.adr.module.scene;

import static cn.elmeto.adr.module.scene.PathTest.idle;
import static cn.elmeto.adr.module.scene.PathTest.tip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elmeto.AppStart;
import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.storage.State;
import cn.elmeto.adr.module.storage.model.WorldModel;
import cn.elmeto.ui.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.zallatec.adr.R;

@RunWith(RobolectricTestRunner.class)
public class WorldTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private State state;

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Enters the journey world as embark does, on a map of fields with no encounters. */
    private World enter(String... stores) {
        // Setting the static encounterChance to 0 stops random fights. It stays at 0 for later
        // tests unless close resets it.
        controller = PathTest.openPath(stores);
        activity = controller.get();
        state = GameEngine.getEngine().getState();
        World.encounterChance = 0f;
        state.setCurrentWorld("world1");
        GameEngine.travelTo("world");
        idle(1000);
        World w = World.getInstance();
        // Every tile becomes "," and only the village is put back at the centre, so no landmark
        // can fire an event during a test.
        for (String[] column : w.getModel().map) {
            Arrays.fill(column, ",");
        }
        w.getModel().map[30][30] = "V";
        return w;
    }

    /** Walks n moves without coming back to the village: north once, then east and west. */
    private static void walk(World w, int n) {
        // The first move from the village goes north to (30,29). After that, the walker steps east
        // from x 30 and west from x 31, alternating between (31,29) and (30,29) and never getting
        // back to distance 0.
        for (int i = 0; i < n; i++) {
            if (w.getModel().getDistance() == 0) {
                w.moveNorth();
            } else if (w.getModel().curPos[0] == 30) {
                w.moveEast();
            } else {
                w.moveWest();
            }
            idle(50);
        }
    }

    @After
    public void close() {
        // The static encounterChance is put back to 0.2 so that later tests see the normal chance.
        World.encounterChance = 0.2f;
        controller.pause().stop().destroy();
    }

    @Test
    public void journeyPacksEmbarksEatsAndComesHome() {
        controller = PathTest.openPath("compass", "1", "cured meat", "20", "torch", "2");
        activity = controller.get();
        state = GameEngine.getEngine().getState();
        // Max fills the pack and reports "pack full". Removing one meat and adding a torch then
        // gives 9 meat and a load of 10 out of 10.
        PathTest.click(activity, "cured meat", R.id.btn_max);
        assertTrue(AppStart.texts(activity.findViewById(R.id.rl_activity_main)).contains("pack full"));
        PathTest.click(activity, "cured meat", R.id.btn_sub);
        PathTest.click(activity, "torch", R.id.btn_add);
        PathTest.embark(activity);
        idle(1000);
        assertTrue(GameEngine.isLocation("world"));
        assertEquals("[10, 10, 9, 10, 10]", Arrays.toString(new String[] {shown(R.id.tv_max_hp),
                shown(R.id.tv_water), shown(R.id.tv_cured_meat), shown(R.id.tv_wight), shown(R.id.tv_max_wight)}));

        World w = World.getInstance();
        // From health 2, resting restores the full 10 and then disables the rest button.
        w.setHealth(2);
        activity.findViewById(R.id.btn_rest).performClick();
        idle(100);
        assertEquals("10", shown(R.id.tv_hp));
        assertFalse(activity.findViewById(R.id.btn_rest).isEnabled());
        // One step north and one back south reach the village, and after 1.5 s the game is on the
        // path. The stores still hold 20 meat and 2 torches, and the outfit keeps 9 meat.
        w.moveNorth();
        w.moveSouth();
        idle(1500);
        assertTrue(GameEngine.isLocation("path"));
        assertEquals(20, state.stores.get("cured meat"));
        assertEquals(2, state.stores.get("torch"));
        assertEquals(9, state.outfit.get("cured meat"));
    }

    @Test
    public void foodAndWaterRunOutAndKill() {
        World w = enter("compass", "1", "cured meat", "10", "torch", "1");
        WorldModel m = w.getModel();
        // With MOVES_PER_WATER at 0, water stays at 10 throughout this first phase.
        m.MOVES_PER_WATER = 0;
        state.outfit.set("cured meat", 2);
        // starved 9 and health 2 are set so that starvation and healing show up within a few
        // moves.
        state.character.starved = 9;
        w.setHealth(2);
        walk(w, 5);
        // After five moves the meat has gone from 2 to 1 and health is back to 10.
        assertEquals(1, w.getFood());
        assertEquals(10, w.getHealth());
        walk(w, 5);
        assertEquals("the meat has run out", tip());
        walk(w, 5);
        assertEquals("starvation sets in", tip());
        assertEquals(10, w.getWater());
        walk(w, 5);
        // Death grants the "slow metabolism" perk, empties the outfit and, after 2.5 s, returns
        // the player to the path with the position reset to the village.
        assertTrue(state.hasPerk("slow metabolism"));
        assertTrue(state.outfit.getMap().isEmpty());
        idle(2500);
        assertTrue(GameEngine.isLocation("path"));
        assertArrayEquals(new int[] {30, 30}, m.curPos);
        state.outfit.set("cured meat", 1);
        state.outfit.set("torch", 1);
        PathTest.embark(activity);
        // A second embark right after dying does nothing. Only after 60 idle seconds does
        // embarking succeed again.
        assertTrue(GameEngine.isLocation("path"));
        idle(60000);
        PathTest.embark(activity);
        idle(1000);
        assertTrue(GameEngine.isLocation("world"));

        // The roles swap: food is no longer used, while water runs out every two moves, starting
        // from 1.
        m.MOVES_PER_WATER = 2;
        m.MOVES_PER_FOOD = 0;
        w.worldData.water = 1;
        state.character.dehydrated = 9;
        walk(w, 2);
        assertEquals("there is no more water", tip());
        assertEquals("0", shown(R.id.tv_water));
        walk(w, 2);
        assertEquals("the thirst becomes unbearable", tip());
        walk(w, 2);
        assertTrue(tip().startsWith("You had to go home before run out of food or water, or die"));
        // Dying of thirst grants the "desert rat" perk and again empties the outfit.
        assertTrue(state.hasPerk("desert rat"));
        assertTrue(state.outfit.getMap().isEmpty());
    }

    @Test
    public void dangerEdgesLandmarksAndEncounters() {
        World w = enter();
        WorldModel m = w.getModel();
        // Distances are Manhattan distances from the village at (30,30). Without armour, distance
        // 8 at (30,22) is dangerous and distance 7 is not. With "i armour", distance 18 at (30,12)
        // is dangerous and 17 is not.
        m.curPos = new int[] {30, 23};
        w.moveNorth();
        assertTrue(w.worldData.danger);
        assertEquals("dangerous to be this far from the village without proper protection", tip());
        w.moveSouth();
        assertFalse(w.worldData.danger);
        state.stores.set("i armour", 1);
        w.moveNorth();
        assertFalse(w.worldData.danger);
        m.curPos = new int[] {30, 13};
        w.moveNorth();
        assertTrue(w.worldData.danger);
        w.moveSouth();
        assertFalse(w.worldData.danger);

        int moves = w.worldData.foodMove;
        // Moves off the grid are refused at y 0, at (60,60) going east and south, and at x 0 going
        // west. foodMove stays the same, so refused moves cost nothing.
        m.curPos = new int[] {30, 0};
        w.moveNorth();
        m.curPos = new int[] {60, 60};
        w.moveEast();
        w.moveSouth();
        assertArrayEquals(new int[] {60, 60}, m.curPos);
        m.curPos = new int[] {0, 30};
        w.moveWest();
        assertArrayEquals(new int[] {0, 30}, m.curPos);
        assertEquals(moves, w.worldData.foodMove);

        // The first east move steps onto the landmark at (1,30). The second one leaves the
        // position unchanged while the landmark's event is opening.
        m.map[1][30] = "I";
        w.moveEast();
        w.moveEast();
        assertArrayEquals(new int[] {1, 30}, m.curPos);
        idle(1500);
        View event = activity.findViewById(R.id.frame_event);
        assertNotNull(find(event, "an old iron mine, a guard at its gate."));
        find(event, "leave").performClick();
        idle(100);
        assertFalse(event.isShown());

        // With an encounter chance of 1 and fightMove at 0, three moves pass without a fight. The
        // fourth starts one, which turns strictMode on and resets fightMove to 0.
        World.encounterChance = 1f;
        w.worldData.fightMove = 0;
        for (int i = 0; i < 3; i++) {
            w.moveEast();
        }
        assertFalse(GameEngine.strictMode);
        w.moveEast();
        assertTrue(GameEngine.strictMode);
        assertEquals(0, w.worldData.fightMove);
    }

    /** The shown text view with the given text, or null. */
    static View find(View v, String text) {
        // contentEquals compares the CharSequence directly. Hidden views never match, even when
        // their text equals the one searched for.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The search is depth-first in child order, and the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
