/*
 * Tests the path screen: packing the outfit within the carry capacity and the checks before
 * embarking. openPath launches the app, sets the given stores, initialises the path module and
 * travels there. Outfit rows are found by their label and their buttons clicked, and message
 * dialogs are read back through tip(). Capacity grows with the rucksack, wagon and convoy stores.
 */
package cn.elmeto.adr.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.elmeto.AppStart;
import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.storage.State;
import cn.elmeto.ui.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.zallatec.adr.R;

@RunWith(RobolectricTestRunner.class)
public class PathTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private State state;

    /** Launches the app with the given stores and goes to the path, as its header tab does. */
    static ActivityController<MainActivity> openPath(String... stores) {
        ActivityController<MainActivity> c = AppStart.launch();
        // The arguments alternate between a store name and its count as a string, so their number
        // must be even.
        for (int i = 0; i < stores.length; i += 2) {
            GameEngine.getEngine().getState().stores.set(stores[i], Integer.parseInt(stores[i + 1]));
        }
        // The module is initialised before travelling so the path screen reflects the stores just
        // set.
        GameEngine.getEngine().initModule("path");
        GameEngine.travelTo("path");
        idle(1000);
        return c;
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The outfit row of an item; a button of it is clicked as the player does. */
    static void click(MainActivity a, String item, int button) {
        ListView list = a.findViewById(R.id.path_lv_outfit);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is rebuilt through the adapter, and the button is clicked on every row
            // whose label matches.
            View row = list.getAdapter().getView(i, null, list);
            if (item.contentEquals(((TextView) row.findViewById(R.id.btn_help)).getText())) {
                row.findViewById(button).performClick();
            }
        }
    }

    static void embark(MainActivity a) {
        ((ViewGroup) a.findViewById(R.id.outside_layer_btns)).getChildAt(0).performClick();
        idle(100);
    }

    /** The text of the message dialog, or null when none shows. */
    static String tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog exists or the latest one is closed.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.tv_dlg_msg)).getText().toString() : null;
    }

    private void start(String... stores) {
        controller = openPath(stores);
        activity = controller.get();
        state = GameEngine.getEngine().getState();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void packingStopsAtTheFreeSpace() {
        start("cured meat", "30", "torch", "3", "bone spear", "1");
        click(activity, "torch", R.id.btn_max);
        assertEquals(3, state.outfit.get("torch"));
        click(activity, "bone spear", R.id.btn_add);
        // Three torches and one bone spear leave 5 of the 10 units free.
        assertEquals(5f, Path.getFreeSpace(), 0f);
        assertFalse(AppStart.texts(activity.findViewById(R.id.rl_activity_main)).contains("pack full"));
        click(activity, "cured meat", R.id.btn_max);
        assertTrue(AppStart.texts(activity.findViewById(R.id.rl_activity_main)).contains("pack full"));
        // "max" stops the meat at 5, the free space left, and shows "pack full".
        assertEquals(5, state.outfit.get("cured meat"));
        click(activity, "torch", R.id.btn_sub);
        click(activity, "bone spear", R.id.btn_min);
        click(activity, "cured meat", R.id.btn_max);
        // Dropping a torch and the spear frees room, so "max" now reaches 8 meat and the pack
        // reads 10/10.
        assertEquals(8, state.outfit.get("cured meat"));
        idle(100);
        assertEquals("pack：10/10", ((TextView) activity.findViewById(R.id.path_tv_weight)).getText().toString());

        state.stores.set("rucksack", 1);
        // The base capacity of 10 becomes 20 with a rucksack, 40 with a wagon and 80 with a
        // convoy.
        assertEquals(20, Path.getCarryCapacity());
        state.stores.set("wagon", 1);
        assertEquals(40, Path.getCarryCapacity());
        state.stores.set("convoy", 1);
        assertEquals(80, Path.getCarryCapacity());
    }

    @Test
    public void embarkNeedsCompassAndMeatAndAsksWithoutTorch() {
        start("cured meat", "5", "torch", "1");
        embark(activity);
        // The checks come in order: compass first, then food in the outfit, then a torch, which
        // only asks for confirmation.
        assertEquals("Without a compass, it's easy to get lost", tip());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_ok).performClick();
        state.stores.set("compass", 1);
        embark(activity);
        assertEquals("Can't embark without food, you need some cured meat.", tip());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_ok).performClick();
        click(activity, "cured meat", R.id.btn_add);
        click(activity, "cured meat", R.id.btn_add);
        embark(activity);
        assertEquals("Are you sure to embark without torch?", tip());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_cancel).performClick();
        // Cancelling the torch question keeps the player on the path. Confirming it goes to the
        // world.
        assertTrue(GameEngine.isLocation("path"));
        embark(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_ok).performClick();
        idle(1000);
        assertTrue(GameEngine.isLocation("world"));
        assertFalse(state.atHome);
        // The 2 packed meat leave the stores when the player embarks, so 5 becomes 3 while the
        // outfit holds 2.
        assertEquals(3, state.stores.get("cured meat"));
        assertEquals(2, state.outfit.get("cured meat"));
    }
}
