/*
 * Exercises the event flow through the running activity. Events are loaded from the JSON files by
 * title or taken from the encounter list, then queued on the EventManager and driven through
 * button clicks on the event frame while the main looper is advanced in 100 ms steps. Checks cover
 * when random events appear, availability rules, button costs and enabling, scene changes and
 * bets, combat with auto fight, the loot screen and the return to the path after a loss. Each test
 * starts its own activity and shares the game state object read in launch.
 */
package cn.elmeto.adr.module.eventflow;

import static cn.elmeto.AppStart.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.elmeto.AppStart;
import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.event.EventLoader;
import cn.elmeto.adr.module.event.data.Encounter;
import cn.elmeto.adr.module.event.model.BaseEvent;
import cn.elmeto.adr.module.scene.World;
import cn.elmeto.adr.module.storage.State;
import cn.elmeto.adr.module.storage.model.StoreItem;
import cn.elmeto.tools.GsonHolder;
import cn.elmeto.ui.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.zallatec.adr.R;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private State state;

    @Before
    public void launch() {
        controller = AppStart.launch();
        activity = controller.get();
        // Running animations would otherwise move the clock on by themselves.
        ShadowChoreographer.setPaused(true);
        state = GameEngine.getEngine().getState();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Small steps, so each pending frame runs on time. */
    public static void idle(long ms) {
        // For example, idle(250) runs the looper for 100, 100 and then 50 ms.
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(Math.min(100, ms - t), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The file is parsed again on each call, so each result is a newly parsed event. Returns null
     * when no title matches.
     */
    static BaseEvent byTitle(String file, String title) {
        for (BaseEvent e : EventLoader.parseEvents(file)) {
            if (title.equals(e.title)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Looks in the encounter list instead of a file, and also returns null when the title is
     * absent.
     */
    static BaseEvent encounter(String title) {
        for (BaseEvent e : Encounter.get()) {
            if (title.equals(e.title)) {
                return e;
            }
        }
        return null;
    }

    private View event() {
        return activity.findViewById(R.id.frame_event);
    }

    private String text(int id) {
        return ((TextView) event().findViewById(id)).getText().toString();
    }

    /** Taps a story button, or the combat button around a label. */
    private void tap(String text) {
        TextView v = find(event(), text);
        (v instanceof Button ? v : (View) v.getParent()).performClick();
        // The 100 ms idle lets the click's posted work and the next scene's views settle before
        // the caller asserts.
        idle(100);
    }

    private boolean enabled(String text) {
        return find(event(), text).isEnabled();
    }

    /**
     * The badge is a sibling of the label, so it is looked up through the label's parent view.
     */
    private String badge(String label) {
        return ((TextView) ((View) find(event(), label).getParent()).findViewById(R.id.badge)).getText().toString();
    }

    /** Waits up to 3 s for the text to show anywhere in the activity's window, as a toast does. */
    public static boolean toast(MainActivity activity, String text) {
        // 30 tries × 100 ms gives the 3 s limit.
        for (int i = 0; i < 30; i++) {
            if (find(activity.findViewById(R.id.rl_activity_main), text) != null) {
                return true;
            }
            idle(100);
        }
        return false;
    }

    private void show(BaseEvent e) {
        // The event is queued with a delay of 10. The 200 ms idle gives it time to appear, and the
        // assertion fails at once if the frame stays hidden.
        EventManager.getInstance().queueEventAfter(e, 10);
        idle(200);
        assertEquals(View.VISIBLE, event().getVisibility());
    }

    /**
     * The item is added to the stores and the outfit is set to the same count, so the carried
     * amount is backed by stock.
     */
    private void carry(String item, int n) {
        state.stores.add(item, n);
        state.outfit.set(item, n);
    }

    /**
     * A compass and a packed torch let the embark button go straight into the world. The path
     * module is initialised before travelling there, and each click is followed by an idle so the
     * scene change finishes.
     */
    private void embark() {
        state.stores.set("compass", 1);
        carry("torch", 1);
        GameEngine.getEngine().initModule("path");
        GameEngine.travelTo("path");
        idle(500);
        activity.findViewById(R.id.path_btn_embark).performClick();
        idle(500);
        assertEquals("world", GameEngine.getEngine().currentLocation);
    }

    /** Taps the last enabled button of each scene until the event ends. */
    private void answer() {
        // Handles at most five scenes. Each click is followed by a full second of idle so the next
        // scene, or the close, has taken effect. The final checks require that the event has ended
        // and that strict mode is off.
        for (int i = 0; i < 5 && event().getVisibility() == View.VISIBLE; i++) {
            ViewGroup buttons = event().findViewById(R.id.event_story_btn_layer);
            Button last = null;
            for (int j = 0; j < buttons.getChildCount(); j++) {
                Button b = buttons.getChildAt(j).findViewById(R.id.btn_act);
                last = b.isEnabled() ? b : last;
            }
            last.performClick();
            idle(1000);
        }
        assertEquals(View.GONE, event().getVisibility());
        assertFalse(GameEngine.strictMode);
    }

    /**
     * Matches rows by store item id and returns -1 when the item is not listed.
     */
    private int listPosition(int listId, String item) {
        ListView list = event().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(((StoreItem) list.getAdapter().getItem(i)).id)) {
                return i;
            }
        }
        return -1;
    }

    private void tapItem(int listId, String item) {
        ListView list = event().findViewById(listId);
        int position = listPosition(listId, item);
        // getChildAt(position) is the right row only while the list shows from its first item.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void randomEventWaitsForTheBuilderThenShowsInTheRoomAndOutsideOnly() {
        // With the builder at its starting level, more than five minutes pass with no event.
        idle(301000);
        assertEquals(View.GONE, event().getVisibility());
        state.game.builder.level = 4;
        // Once the builder reaches level 4, a further ten minutes bring an event up while the
        // player is in the room.
        idle(601000);
        assertEquals("room", GameEngine.getEngine().currentLocation);
        assertEquals(View.VISIBLE, event().getVisibility());
        assertTrue(text(R.id.event_story_desc).length() > 0);
        answer();

        // On the path, no event appears within five minutes. Outside, one appears within 310 s.
        GameEngine.travelTo("path");
        idle(301000);
        assertEquals(View.GONE, event().getVisibility());
        GameEngine.travelTo("outside");
        idle(310000);
        assertEquals(View.VISIBLE, event().getVisibility());
        answer();
    }

    @Test
    public void eventsAreAvailableByThievesAchievementAndRanges() {
        BaseEvent thief = byTitle("room.json", "The Thief");
        BaseEvent peddler = byTitle("room.json", "The Peddler");
        BaseEvent signal = byTitle("global.json", "A Faint Signal");
        BaseEvent veteran = byTitle("global.json", "The Veteran");
        BaseEvent traps = byTitle("outside.json", "Wrecked Traps");
        // The thief needs at least one thief, and the signal goes away once its achievement is
        // held. The veteran needs a population of 5, not 4. The peddler shows with 3 huts but not
        // with 4, and the wrecked traps need a trap.
        assertFalse(thief.isAvailable());
        state.game.thieves = 1;
        assertTrue(thief.isAvailable());
        assertTrue(signal.isAvailable());
        state.addAchievement("signal");
        assertFalse(signal.isAvailable());
        state.game.population = 4;
        assertFalse(veteran.isAvailable());
        state.game.population = 5;
        assertTrue(veteran.isAvailable());
        state.buildings.set("hut", 3);
        assertTrue(peddler.isAvailable());
        state.buildings.set("hut", 4);
        assertFalse(peddler.isAvailable());
        assertFalse(traps.isAvailable());
        state.buildings.set("trap", 1);
        assertTrue(traps.isAvailable());
    }

    @Test
    public void storyButtonsChargeOnlyWhatIsThereAndFollowTheirRules() {
        BaseEvent veteran = byTitle("global.json", "The Veteran");
        state.stores.set("fur", 150);
        state.stores.set("cured meat", 5);
        state.character.perk.add("stealthy");
        show(veteran);
        // Here dodging is open, the signal question is closed while its achievement is missing,
        // and the stealthy perk opens the "slip away unseen" button.
        assertTrue(enabled("learn to dodge"));
        assertFalse(enabled("ask about the signal"));
        assertTrue(enabled("ask what lies beyond"));
        assertTrue(enabled("slip away unseen"));
        // The cost label reads item name, "x", amount and a trailing space, so aiming costs 20
        // cured meat.
        assertEquals("cured meatx20 ", ((TextView) ((View) find(event(), "learn to aim").getParent()).findViewById(R.id.info)).getText().toString());
        tap("learn to aim");
        // With only 5 meat, the click shows a toast and charges nothing, and the fur stays
        // untouched too.
        assertTrue(toast(activity, "not enough cured meat"));
        assertEquals(5, state.stores.get("cured meat"));
        assertEquals(150, state.stores.get("fur"));
        tap("learn to dodge");
        // Dodging costs 100 fur (150 leaves 50), grants the evasive perk and ends the event.
        assertEquals(50, state.stores.get("fur"));
        assertTrue(state.hasPerk("evasive"));
        assertEquals(View.GONE, event().getVisibility());

        state.stores.set("cured meat", 30);
        state.addAchievement("signal");
        show(veteran);
        // Now that the evasive perk is held, dodging is disabled. The signal achievement opens its
        // question and closes "ask what lies beyond".
        assertFalse(enabled("learn to dodge"));
        assertTrue(enabled("ask about the signal"));
        assertFalse(enabled("ask what lies beyond"));
        tap("learn to aim");
        // 30 meat less the cost of 20 leaves 10, and the scene text moves on.
        assertEquals(10, state.stores.get("cured meat"));
        assertEquals("he shows how to steady the breath.", text(R.id.event_story_desc));
        assertTrue(state.hasPerk("precise"));
        tap("thank him");

        show(byTitle("global.json", "A Faint Signal"));
        assertTrue(toast(activity, "something out there is calling"));
        tap("follow the beeping");
        // Following the beeping adds one compass. When the event is shown again, the button is
        // disabled.
        assertEquals(1, state.stores.get("compass"));
        assertTrue(toast(activity, "a battered compass lies in the mud"));
        show(byTitle("global.json", "A Faint Signal"));
        assertFalse(enabled("follow the beeping"));
    }

    @Test
    public void nextSceneDrawsOnLoadEffectsAndBets() {
        // An inline event: each button's nextScene maps a key to a target scene, and "near"
        // carries a bet paying 7 fur after a delay of 2.
        BaseEvent e = GsonHolder.getGson().fromJson("{'title':'t','scenes':{"
                + "'start':{'text':['s'],'buttons':{'go':{'text':'go','nextScene':{'2':'far','1':'near'}},'no':{'text':'no','nextScene':{'0':'near'}}}},"
                + "'near':{'text':['n'],'bet':{'ratio':1,'delay':2,'reward':{'fur':7},'notification':'paid'},'buttons':{'ok':{'text':'ok','nextScene':{'1':'end'}}}},"
                + "'far':{'text':['f'],'buttons':{}}}}", BaseEvent.class);
        show(e);
        // "no" has only a "0" entry, and the test expects it to close the event.
        tap("no");
        assertEquals(View.GONE, event().getVisibility());
        show(e);
        // "go" is expected to land on "near". The bet pays nothing at first and then 7 fur after
        // 2.1 s, along with its notification.
        tap("go");
        assertEquals("n", text(R.id.event_story_desc));
        assertEquals(0, state.stores.get("fur"));
        idle(2100);
        assertEquals(7, state.stores.get("fur"));
        assertTrue(toast(activity, "paid"));
        tap("ok");

        int wood = state.stores.get("wood");
        state.stolens.set("wood", 5);
        state.game.thieves = 1;
        show(byTitle("room.json", "The Thief"));
        // Hanging the thief raises the thief count from 1 to 2 and returns the 5 stolen wood to
        // the stores.
        tap("hang him");
        assertEquals(2, state.game.thieves);
        assertEquals(wood + 5, state.stores.get("wood"));
        assertEquals(0, state.stolens.get("wood"));
        tap("leave");

        state.stores.set("wood", 60);
        show(byTitle("room.json", "The Peddler"));
        // Trading costs 10 wood (60 becomes 50) and adds 10 fur to the 7 from the bet.
        tap("trade wood");
        assertEquals(50, state.stores.get("wood"));
        assertEquals(17, state.stores.get("fur"));
    }

    @Test
    public void encounterInTheWorldFightsToAWinWithLootAndToALoss() {
        state.stores.set("s armour", 1);
        carry("cured meat", 3);
        carry("bone spear", 1);
        carry("rifle", 1);
        carry("medicine", 2);
        embark();
        // The torch is taken out of the outfit once the player is in the world, so it does not
        // count in the loot weight below.
        state.outfit.remove("torch");
        World world = World.getInstance();
        world.setHealth(20);
        show(encounter("A Feral Dog"));
        assertEquals("feral dog", text(R.id.event_combat_target_name));
        assertEquals("hp: 5/5", text(R.id.event_combat_target_hp));
        assertEquals("hp: 20/45", text(R.id.event_combat_self_hp));
        assertNotNull(((ViewGroup) event().findViewById(R.id.event_bg_layer)).getChildAt(0).getBackground());
        // The bone spear gives "stab". The rifle gives no "shoot" without bullets, and no "punch"
        // shows while a weapon is carried.
        assertNotNull(find(event(), "stab"));
        assertNull(find(event(), "shoot"));
        assertNull(find(event(), "punch"));
        assertEquals("3", badge("eat meat"));
        assertEquals("2", badge("use meds"));
        tap("eat meat");
        assertEquals(2, state.outfit.get("cured meat"));
        // Eating and healing each use one item, and the self hp label follows the world's health.
        assertEquals("hp: " + world.getHealth() + "/45", text(R.id.event_combat_self_hp));
        tap("use meds");
        assertEquals(1, state.outfit.get("medicine"));
        assertEquals("hp: " + world.getHealth() + "/45", text(R.id.event_combat_self_hp));
        tap("Auto");
        assertEquals(1, state.game.autofight);
        // Auto fight runs until the dog's health reaches 0, for at most 120 s. The extra 600 ms
        // lets the "You Win" toast appear.
        for (int i = 0; i < 120 && EventManager.getInstance().health > 0; i++) {
            idle(1000);
        }
        idle(600);
        assertEquals("You Win", ShadowToast.getTextOfLatestToast());
        idle(1000);
        assertEquals("the dog lies still.", text(R.id.event_story_desc));
        assertEquals(View.VISIBLE, event().findViewById(R.id.event_loot_layer).getVisibility());
        // The pack holds 9.5 of 10 when the loot opens. Dropping the rifle takes it to 4.5, so the
        // rifle weighs 5.
        assertEquals("9.5", text(R.id.event_loot_weight_tv));
        assertEquals("10", text(R.id.event_loot_max_weight_tv));
        tapItem(R.id.event_loot_outfit_lv, "rifle");
        assertEquals(0, state.outfit.get("rifle"));
        assertEquals("4.5", text(R.id.event_loot_weight_tv));
        tapItem(R.id.event_loot_drop_lv, "rifle");
        assertEquals(1, state.outfit.get("rifle"));
        // "Take all" fills the pack and shows "pack full". Fur stays in the drop list, and tapping
        // it leaves the outfit without fur.
        event().findViewById(R.id.event_loot_all_btn).performClick();
        assertTrue(toast(activity, "pack full"));
        assertTrue(listPosition(R.id.event_loot_drop_lv, "fur") >= 0);
        tapItem(R.id.event_loot_drop_lv, "fur");
        assertEquals(0, state.outfit.get("fur"));
        event().findViewById(R.id.event_loot_close_btn).performClick();
        assertEquals(View.GONE, event().findViewById(R.id.event_loot_layer).getVisibility());
        tap("leave");
        assertEquals(View.GONE, event().getVisibility());

        world.setHealth(1);
        show(encounter("A Feral Dog"));
        // The auto fight setting carries over from the last fight, and tapping "Auto" turns it
        // off.
        assertEquals(1, state.game.autofight);
        idle(500);
        tap("Auto");
        assertEquals(0, state.game.autofight);
        // With 1 health the player loses. After the "You Lost" toast and 3.5 s more, the event is
        // gone, the outfit is emptied and the player is back on the path.
        for (int i = 0; i < 120 && world.getHealth() > 0; i++) {
            idle(1000);
        }
        idle(600);
        assertEquals("You Lost", ShadowToast.getTextOfLatestToast());
        idle(3500);
        assertEquals(View.GONE, event().getVisibility());
        assertTrue(state.outfit.getMap().isEmpty());
        assertEquals("path", GameEngine.getEngine().currentLocation);
    }

    @Test
    public void attackButtonsFollowAmmunitionAndFallBackToFists() {
        state.stores.set("s armour", 1);
        carry("cured meat", 1);
        carry("rifle", 1);
        carry("bullets", 2);
        carry("bolas", 1);
        carry("laser rifle", 1);
        embark();
        show(encounter("A Deer"));
        // Shooting the deer uses one of the two bullets.
        tap("shoot it");
        assertEquals(1, state.outfit.get("bullets"));
        tap("leave");

        state.character.punches = 49;
        state.character.melee = 99;
        show(encounter("A Raider"));
        // The bolas give "tangle". The laser rifle brings no "blast", and no "punch" shows while a
        // weapon is usable.
        assertNotNull(find(event(), "tangle"));
        assertNull(find(event(), "blast"));
        assertNull(find(event(), "punch"));
        assertEquals("1", badge("shoot"));
        idle(1000);
        tap("shoot");
        assertEquals(0, state.outfit.get("bullets"));
        int health = EventManager.getInstance().health;
        // Either 12 or 7 is accepted, since the shot's result can vary.
        assertTrue(health == 12 || health == 7);
        assertNull(find(event(), "shoot"));
        // With the last bullet spent, "shoot" goes away and "punch" takes its place.
        assertNotNull(find(event(), "punch"));
        idle(2100);
        tap("punch");
        // At 49 punches and 99 melee, one more punch earns both the boxer and melee master perks.
        assertTrue(state.hasPerk("boxer"));
        assertTrue(state.hasPerk("melee master"));
    }
}
