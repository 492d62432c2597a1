/*
 * Robolectric test that follows the ship from its setpiece to the ship scene. The test stocks and
 * packs supplies, embarks from the path, and steps east into the world. It queues the ship
 * setpiece, salvages it, and walks back to the village. Then it spends alien alloy on the ship's
 * hull and engine. The activity field is set once at the start and read by tap, which finds views
 * by their text and waits after every tap.
 */
package cn.elmeto.adr.module.scene;

import static cn.elmeto.AppStart.find;
import static cn.elmeto.adr.module.eventflow.EventsTest.idle;
import static cn.elmeto.adr.module.eventflow.EventsTest.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elmeto.AppStart;
import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.event.data.Setpieces;
import cn.elmeto.adr.module.eventflow.EventManager;
import cn.elmeto.adr.module.storage.State;
import cn.elmeto.ui.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.zallatec.adr.R;

@RunWith(RobolectricTestRunner.class)
public class ShipTest {
    private MainActivity activity;


    /** Taps the view showing the text, or the button around a label, and lets the cooldown pass. */
    private void tap(int root, String text) {
        // If the matched text view is not clickable itself, its parent (the surrounding button)
        // gets the click. The 1100 ms wait that follows lets the next tap land after the cooldown.
        TextView v = find(activity.findViewById(root), text);
        (v.isClickable() ? v : (View) v.getParent()).performClick();
        idle(1100);
    }


    @Test
    public void shipOpensFromItsEventAndTakesAlloyForHullAndEngine() {
        ActivityController<MainActivity> controller = AppStart.launch();
        activity = controller.get();
        ShadowChoreographer.setPaused(true);
        State state = GameEngine.getEngine().getState();
        // A compass plus packed cured meat and a torch are what embark needs to leave the path.
        state.stores.set("compass", 1);
        state.stores.set("cured meat", 1);
        state.stores.set("torch", 1);
        state.outfit.set("cured meat", 1);
        state.outfit.set("torch", 1);
        // The path module is initialised before travelling there.
        GameEngine.getEngine().initModule("path");
        GameEngine.travelTo("path");
        idle(500);
        activity.findViewById(R.id.path_btn_embark).performClick();
        idle(500);
        World.getInstance().moveEast();
        // The ship setpiece is queued directly instead of walking to its landmark. The 200 ms idle
        // lets it open.
        EventManager.getInstance().queueEventAfter(Setpieces.getById("ship"), 10);
        idle(200);
        tap(R.id.frame_event, "salvage");
        // Salvaging the ship grants the "ship" achievement and one ship building.
        assertTrue(state.hasAchievement("ship"));
        assertEquals(1, state.buildings.get("ship"));
        tap(R.id.frame_event, "leave");
        // One step west returns to the village tile, and after 1.5 s the game is back on the path.
        World.getInstance().moveWest();
        idle(1500);
        assertEquals("path", GameEngine.getEngine().currentLocation);

        // Four alloy are given. The hull starts at 0 and the engine at 1.
        state.stores.set("alien alloy", 4);
        tap(R.id.header_radiogroup, "An Old Starship");
        assertEquals("ship", GameEngine.getEngine().currentLocation);
        assertNotNull(find(activity.findViewById(R.id.frame_body), "hull:0"));
        assertNotNull(find(activity.findViewById(R.id.frame_body), "engine:1"));
        tap(R.id.frame_body, "reinforce hull");
        tap(R.id.frame_body, "reinforce hull");
        tap(R.id.frame_body, "upgrade engine");
        tap(R.id.frame_body, "reinforce hull");
        // Three hull upgrades and one engine upgrade use up all four alloy, so each upgrade costs
        // one: the hull ends at 3 and the engine at 2.
        assertEquals(0, state.stores.get("alien alloy"));
        assertEquals(3, state.game.spaceShip.hull);
        assertEquals(2, state.game.spaceShip.thrusters);
        assertNotNull(find(activity.findViewById(R.id.frame_body), "hull:3"));
        assertNotNull(find(activity.findViewById(R.id.frame_body), "engine:2"));
        tap(R.id.frame_body, "reinforce hull");
        // With no alloy left, the next hull upgrade shows a toast for a shortfall of 1, and the
        // engine upgrade that follows changes nothing either.
        assertTrue(toast(activity, "not enough alien alloy x1"));
        tap(R.id.frame_body, "upgrade engine");
        assertEquals(3, state.game.spaceShip.hull);
        assertEquals(2, state.game.spaceShip.thrusters);
        tap(R.id.frame_body, "lift off");
        // Lift off only opens a dialog that says "coming soon".
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(find(tip.getWindow().getDecorView(), "coming soon"));
        controller.pause().stop().destroy();
    }
}
