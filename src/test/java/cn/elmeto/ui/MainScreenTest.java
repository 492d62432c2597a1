/*
 * Drives MainActivity through GameEngine, the header tabs, the menu and the dialogs. It covers tab
 * and swipe travel with slides whose direction follows tab order, and blocked travel during an
 * event or in the world. It also covers the notification list's 100-entry cap, the message dialog,
 * the menu items, and the rate dialog on the tenth launch. Each test launches through AppStart and
 * destroys its activity at the end, running main looper time by hand so slides and dialogs finish.
 */
package cn.elmeto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.elmeto.AppStart;
import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.event.EventLoader;
import cn.elmeto.adr.module.eventflow.EventManager;
import cn.elmeto.adr.module.storage.State;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.zallatec.adr.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Name of the engine's current location, such as room, outside, path or world.
     */
    static String at() {
        return GameEngine.getEngine().currentLocation;
    }

    /** Taps a header tab; the start of the new location's slide: from the right is positive. */
    static float slideIn(MainActivity a, int tab) {
        Fragment before = a.getFragmentManager().findFragmentById(R.id.frame_body);
        ((ViewGroup) a.findViewById(R.id.header_radiogroup)).getChildAt(tab).performClick();
        // Steps one task at a time until the new fragment is in, so its translation is read at the
        // start of the slide, before the idle below finishes it.
        while (a.getFragmentManager().findFragmentById(R.id.frame_body) == before) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        float x = a.getFragmentManager().findFragmentById(R.id.frame_body).getView().getTranslationX();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return x;
    }

    static void swipe(MainActivity a, float fromX, float toX) {
        // Touch down at fromX and up at toX 50 ms later; going from 250 to 20 is a leftward swipe.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 210, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void tabsAndSwipesTravelWithSlidesButNotDuringAnEventOrInTheWorld() {
        ActivityController<MainActivity> c = AppStart.launch();
        State state = GameEngine.getEngine().getState();
        // After the relaunch with wood and a trading post, the header also has the forest and path
        // tabs.
        state.stores.set("wood", 10, true);
        state.buildings.set("trading post", 1, true);
        c.pause().stop().destroy();
        c = AppStart.launch();
        MainActivity a = c.get();
        ViewGroup tabs = a.findViewById(R.id.header_radiogroup);
        assertEquals(Arrays.asList("A Cold Room", "A Silent Forest", "A Dusty Path"), AppStart.texts(tabs));

        // Tab 2 lies right of the room, so the path slides in from the right; going back to tab 0
        // slides in from the left.
        assertTrue(slideIn(a, 2) > 0);
        assertEquals("path", at());
        assertTrue(slideIn(a, 0) < 0);
        assertEquals("room", at());
        // A leftward swipe moves one tab right, from room to outside, and a rightward swipe moves
        // back.
        swipe(a, 250, 20);
        assertEquals("outside", at());
        swipe(a, 20, 250);
        assertEquals("room", at());

        // The first event parsed from room.json, queued so the event frame shows.
        EventManager.getInstance().queueEvent(EventLoader.parseEvents("room.json").get(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, a.findViewById(R.id.frame_event).getVisibility());
        // Swipes are ignored while an event is showing.
        swipe(a, 250, 20);
        assertEquals("room", at());
        EventManager.getInstance().endScene();

        // In the world the header and notifications are hidden, and a swipe does not leave.
        GameEngine.travelTo("world");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, a.findViewById(R.id.frame_header).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.frame_notifications).getVisibility());
        swipe(a, 250, 20);
        assertEquals("world", at());
        GameEngine.travelTo("room");
        // Checked with no idle, so travelling back shows the header at once.
        assertEquals(View.VISIBLE, a.findViewById(R.id.frame_header).getVisibility());
        c.pause().stop().destroy();
    }

    @Test
    public void notificationsShowNewestFirstAndKeepTheLast100() {
        ActivityController<MainActivity> c = AppStart.launch();
        ViewGroup list = c.get().findViewById(R.id.notify_ll);
        // With 101 notes and only the last 100 kept, note 1 is dropped. The list shows note 101
        // first and note 2 last, while msgList keeps the oldest, note 2, at index 0.
        for (int i = 1; i <= 101; i++) {
            GameEngine.getEngine().showNotification("note " + i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = AppStart.texts(list);
        assertEquals(100, shown.size());
        assertEquals("note 101", shown.get(0));
        assertEquals("note 2", shown.get(99));
        assertEquals("note 2", GameEngine.getEngine().getState().msgList.get(0));
        assertEquals(100, GameEngine.getEngine().getState().msgList.size());
        c.pause().stop().destroy();
    }

    @Test
    public void popupShowsCancelOnlyWithAnActionThatOkRuns() {
        ActivityController<MainActivity> c = AppStart.launch();
        MainActivity a = c.get();
        final boolean[] ran = {false};
        Runnable action = () -> ran[0] = true;
        // With an action the dialog offers cancel; cancel closes it without running the action.
        GameEngine.getEngine().showPopup("embark", "sure?", action);
        View cancel = a.messageDialog.findViewById(R.id.btn_dlg_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertFalse(a.messageDialog.isShowing() || ran[0]);
        // A tip has no cancel, and its ok only closes; the earlier popup's action is not run.
        GameEngine.getEngine().showTips("a tip");
        assertEquals(View.GONE, cancel.getVisibility());
        a.messageDialog.findViewById(R.id.btn_dlg_ok).performClick();
        assertFalse(a.messageDialog.isShowing() || ran[0]);
        GameEngine.getEngine().showPopup("embark", "sure?", action);
        // Ok on a popup with an action runs the action and closes the dialog.
        a.messageDialog.findViewById(R.id.btn_dlg_ok).performClick();
        assertTrue(ran[0]);
        assertFalse(a.messageDialog.isShowing());
        c.pause().stop().destroy();
    }

    @Test
    public void menuSharesShowsAboutAndRateAndRemembersSound() {
        ActivityController<MainActivity> c = AppStart.launch();
        MainActivity a = c.get();
        View menu = a.findViewById(R.id.menu);
        // Menu item ids: 1 share, 2 sound, 3 about, 4 rate.
        menu.findViewById(1).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("come light the fire"));

        menu.findViewById(3).performClick();
        assertEquals("Version 1.0\nChannel local", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        menu.findViewById(4).performClick();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.tip_rate, "ADR"), shadowOf(rate).getMessage().toString());
        // The negative button closes the rate dialog without opening any activity.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rate.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());

        menu.findViewById(2).performClick();
        // Each default is the opposite of the expected value, so a missing key fails. The second
        // tap after a relaunch sets the key back to 0, so the setting toggles and is kept across
        // launches.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(a).getLong("mute_music", 0));
        c.pause().stop().destroy();
        c = AppStart.launch();
        c.get().findViewById(R.id.menu).findViewById(2).performClick();
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(a).getLong("mute_music", 1));
        c.pause().stop().destroy();
    }

    @Test
    public void rateDialogShowsOnceAfterTenLaunchesAndLikeOpensTheStorePage() {
        // Nine stored launches make this launch the tenth, where AppRaterTest shows shouldPrompt
        // turning true.
        RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", 0).edit().putInt("rta_launch_times", 9).commit();
        ActivityController<MainActivity> c = AppStart.launch();
        MainActivity a = c.get();
        // Clears earlier dialogs, so the one found next comes from this resume.
        ShadowAlertDialog.reset();
        c.pause().resume();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // The neutral button opens the store page for this package.
        rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rate.isShowing());
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
        ShadowAlertDialog.reset();
        // After that choice, a later resume shows no dialog.
        c.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        c.pause().stop().destroy();
    }
}
