/*
 * Robolectric tests that drive the room scene through MainActivity. Each test launches the app
 * with AppStart.launch and stores the controller in c, which the @After method tears down. Tests
 * change the engine's shared State directly and advance the main looper to let timed game events
 * run. The helpers click, besides and header find views by their shown text, so each assertion
 * checks State values together with what the screen displays. The results depend on how many
 * seconds each test idles, because that decides which timed updates have already run.
 */
package cn.elmeto.adr.module.scene;

import static cn.elmeto.AppStart.find;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elmeto.AppStart;
import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.callback.StatsFormatter;
import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.storage.State;
import cn.elmeto.adr.module.storage.model.BaseItem;
import cn.elmeto.ui.MainActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.zallatec.adr.R;

@RunWith(RobolectricTestRunner.class)
public class RoomTest {
    /**
     * Every test must assign this before it does anything else, because destroy dereferences it
     * without a null check.
     */
    ActivityController<MainActivity> c;

    @After
    public void destroy() {
        c.pause().stop().destroy();
    }

    /** Lets 1 s pass, then clicks the clickable view that shows the text, as a tap on it does. */
    static void click(View root, String text) {
        // Advancing one second first lets pending UI updates land and gives an earlier click's
        // cooldown time to end, so repeated clicks on the same button are not swallowed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View v = find(root, text);
        // The matched view is often a label inside a button, so the loop climbs parents until it
        // reaches a clickable one. The caller must make sure such an ancestor exists.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The texts beside the view that shows the text: a store's count, a button's badge. */
    static List<String> besides(View root, String text, int up) {
        // The method climbs up levels from the matched text view, then collects the texts under
        // that ancestor's parent. With up 1 on "build" the result is ["3"], the badge. With up 0
        // on a stores row the result is ["wood", "90"].
        View v = find(root, text);
        for (int i = 0; i < up; i++) {
            v = (View) v.getParent();
        }
        return AppStart.texts((View) v.getParent());
    }

    /**
     * The first text in the header radio group is the current location title, for example "A Warm
     * Room".
     */
    static String header(MainActivity a) {
        return AppStart.texts(a.findViewById(R.id.header_radiogroup)).get(0);
    }

    @Test
    public void lightFireWaitForBuilderBuildAndFallShort() {
        c = AppStart.launch();
        MainActivity a = c.get();
        View body = a.findViewById(R.id.frame_body);
        State st = GameEngine.getEngine().getState();
        // After the fire is lit, 5 wood remain in the store.
        click(body, "light fire");
        assertEquals(5, st.stores.get("wood"));
        // Three idle minutes let the room warm up and the builder reach level 4. By then the build
        // button's badge reads 3.
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        assertEquals("A Warm Room", header(a));
        assertEquals(4, st.game.builder.level);
        assertEquals(Arrays.asList("3"), besides(body, "build", 1));

        // Adding 45 wood leaves 50, and the two traps bring this down to 20, so they cost 30
        // together. The trap tooltip then asks 30 wood for the next one.
        st.stores.add("wood", 45);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        click(body, "build");
        View list = a.findViewById(R.id.room_list_building);
        click(list, "trap");
        click(list, "trap");
        assertEquals(2, st.buildings.get("trap"));
        assertEquals(Arrays.asList("2", "need: woodx30 "), besides(list, "trap", 1));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // With 20 wood, the cart reports a shortfall of 10, so it needs 30. A failed build changes
        // neither stores nor buildings.
        click(list, "cart");
        assertTrue(AppStart.texts(a.findViewById(R.id.rl_activity_main)).contains("not enough wood x10"));
        assertEquals(20, st.stores.get("wood"));
        assertFalse(st.buildings.has("cart"));

        // With 120 wood the cart succeeds and 90 remain. The extra second gives the stores list
        // time to refresh before it is read.
        st.stores.add("wood", 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(list, "cart");
        assertEquals(1, st.buildings.get("cart"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("wood", "90"), besides(a.findViewById(R.id.room_lv_stores), "wood", 0));
        assertEquals(Arrays.asList("1"), besides(body, "build", 1));
    }

    @Test
    public void levelCostsGrowAndItemsStopAtTheirMaximum() {
        // The catalog is loaded straight from the application, before any activity exists.
        ItemCatalog.load(RuntimeEnvironment.getApplication());
        BaseItem hut = ItemCatalog.craftItems.get("hut");
        assertEquals(100, (int) hut.getCost(0).get("wood"));
        assertEquals(160, (int) hut.getCost(3).get("wood"));
        // above level 5 the factor is 6 * 1.2, truncated to 7
        assertEquals(240, (int) hut.getCost(6).get("wood"));
        BaseItem lodge = ItemCatalog.craftItems.get("lodge");
        // assertSame checks identity: at level 4 the lodge returns its own cost map rather than a
        // scaled copy.
        assertSame(lodge.cost, lodge.getCost(4));
        // Cured meat has no cost entries at level 0, so its tooltip is only the prefix.
        assertEquals("need: ", ItemCatalog.miscItems.get("cured meat").getToolTip(0));

        c = AppStart.launch();
        MainActivity a = c.get();
        State st = GameEngine.getEngine().getState();
        // Builder level 4 and a workshop open the craft tab. The leather and cloth pay for the
        // waterskin and the torches.
        st.game.builder.level = 4;
        st.buildings.add("workshop", 1);
        st.stores.add("leather", 120);
        st.stores.add("cloth", 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(a.findViewById(R.id.frame_body), "craft");
        View list = a.findViewById(R.id.room_list_craft);
        // The second waterskin click makes nothing: one waterskin exists, 50 leather are gone (120
        // down to 70), and the row shows "done" with the item's description. Two torch clicks make
        // two torches.
        click(list, "waterskin");
        click(list, "waterskin");
        click(list, "torch");
        click(list, "torch");
        assertEquals(1, st.stores.get("waterskin"));
        assertEquals(70, st.stores.get("leather"));
        assertEquals(Arrays.asList("1", "done\r\ncarries more water"), besides(list, "waterskin", 1));
        assertEquals(2, st.stores.get("torch"));
        assertEquals(8, st.stores.get("wood"));
    }

    @Test
    public void shortfallListsEachMissingAmount() {
        // Each entry of the shortfall map becomes one "not enough <name> x<amount>" line.
        assertArrayEquals(new String[] { "not enough wood x7" },
                StatsFormatter.format(Collections.singletonMap("wood", 7)));

        c = AppStart.launch();
        State st = GameEngine.getEngine().getState();
        st.stores.add("fur", 10);
        // The quest is checked against the lodge's own cost map. With 10 fur and no other stock,
        // it reports wood short by 190 and meat short by 5, joined by CRLF.
        Quest lodge = new Quest("lodge", "lodge", null, ItemCatalog.craftItems.get("lodge").cost);
        assertFalse(lodge.checkRequirements());
        List<String> shown = AppStart.texts(c.get().findViewById(R.id.rl_activity_main));
        // The two lines can appear in either order, because the order of the cost map's entries is
        // not fixed.
        assertTrue(shown.contains("not enough wood x190\r\nnot enough meat x5")
                || shown.contains("not enough meat x5\r\nnot enough wood x190"));
        // Adding exactly the reported amounts makes the check pass, so the messages give the exact
        // differences.
        st.stores.add("wood", 190);
        st.stores.add("meat", 5);
        assertTrue(lodge.checkRequirements());
    }

    @Test
    public void fireStepsUpAndDiesDownTemperatureFollowsAndTheRoomDarkens() {
        c = AppStart.launch();
        MainActivity a = c.get();
        View body = a.findViewById(R.id.frame_body);
        View base = a.findViewById(R.id.room_layer_base);
        State st = GameEngine.getEngine().getState();
        // Without a fire, a minute changes nothing: the builder stays at -1 and the temperature
        // stays at 0.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(-1, st.game.builder.level);
        assertEquals(0, st.game.temperature);

        click(body, "light fire");
        // Lighting sets the fire to Burning, and two stokes ten seconds apart raise it to Roaring,
        // leaving 3 wood.
        assertEquals(FireLevel.Burning.ordinal(), st.game.fire);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        click(body, "stoke fire");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        click(body, "stoke fire");
        assertEquals(FireLevel.Roaring.ordinal(), st.game.fire);
        assertEquals(3, st.stores.get("wood"));
        // Alpha 0 on the base layer while the fire roars means the dark overlay is fully
        // transparent.
        assertEquals(0, ((ColorDrawable) base.getBackground()).getAlpha());
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        // Two minutes at Roaring bring the room to Hot.
        assertEquals(TemperatureLevel.Hot.ordinal(), st.game.temperature);

        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        // After 300 more seconds the fire and the temperature have both stepped down to 3. After
        // 1000 seconds more, both reach 0, and the notifications record each stage.
        assertEquals(3, st.game.fire);
        assertEquals(3, st.game.temperature);
        ShadowLooper.idleMainLooper(1000, TimeUnit.SECONDS);
        assertEquals(0, st.game.fire);
        assertEquals(0, st.game.temperature);
        List<String> said = AppStart.texts(a.findViewById(R.id.notify_ll));
        assertTrue(said.containsAll(Arrays.asList("the fire is roaring", "the room is hot",
                "the fire is smoldering", "the fire is dead", "the room is freezing")));
        assertEquals("A Cold Room", header(a));
        // A dead fire makes the base layer fully opaque, which darkens the room.
        assertEquals(255, ((ColorDrawable) base.getBackground()).getAlpha());

        // With no wood left, relighting fails with a shortfall of 2 and the fire stays at 0.
        click(body, "light fire");
        assertEquals(0, st.game.fire);
        assertTrue(AppStart.texts(a.findViewById(R.id.rl_activity_main)).contains("not enough wood x2"));
    }

    @Test
    public void theRoomShownAgainAfterATabChangeKeepsTheDeadFireDark() {
        c = AppStart.launch();
        MainActivity a = c.get();
        // The fire is never lit in this test, so the room should stay dark when the player returns
        // to it from another tab.
        GameEngine.getEngine().getState().stores.set("wood", 10, true);
        click(a.findViewById(R.id.header_radiogroup), "A Silent Forest");
        click(a.findViewById(R.id.header_radiogroup), "A Cold Room");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three seconds after switching back, the base layer is still fully opaque.
        assertEquals(255, ((ColorDrawable) a.findViewById(R.id.room_layer_base).getBackground()).getAlpha());
    }
}
