/*
 * Robolectric tests on a freshly launched app, destroyed again after each test. One detaches and
 * reattaches the header, notification and event fragments and checks that their rebuilt views show
 * the location tabs, an earlier message and an event queued afterwards; the other checks how often
 * two animation end listeners run a shared callback when an animator is cancelled.
 */
package cn.elmeto.adr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import cn.elmeto.AppStart;
import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.eventflow.EventManager;
import cn.elmeto.adr.module.eventflow.EventsTest;
import cn.elmeto.adr.module.event.EventLoader;
import cn.elmeto.ui.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.zallatec.adr.R;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        controller = AppStart.launch();
        activity = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Destroys and recreates the fragment's view while the fragment stays attached. */
    private Fragment remakeView(int frame) {
        FragmentManager fm = activity.getFragmentManager();
        Fragment f = fm.findFragmentById(frame);
        // Detach destroys the fragment's view and attach recreates it; commitNow applies each step
        // at once, so the caller sees the rebuilt view.
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        return f;
    }

    @Test
    public void remadeViewsShowTheTabsTheMessagesAndTheNextEvent() {
        GameEngine.getEngine().showNotification("the fire is dead.");
        // The message is posted before the views are remade, so the check below covers a message
        // that predates the rebuilt view.
        EventsTest.idle(200);
        remakeView(R.id.frame_header);
        remakeView(R.id.frame_notifications);
        remakeView(R.id.frame_event);
        // A cold room means the fire level is 0.
        assertEquals(Arrays.asList("A Cold Room", "A Silent Forest"),
                AppStart.texts(activity.findViewById(R.id.header_radiogroup)));
        assertTrue(AppStart.texts(activity.findViewById(R.id.notify_ll)).contains("the fire is dead."));

        // Queued only after the remake, so the text below shows the rebuilt event view still
        // receives new events.
        EventManager.getInstance().queueEventAfter(EventLoader.parseEvents("room.json").get(1), 10);
        EventsTest.idle(200);
        assertEquals("a peddler knocks, a sack of furs on his back.\r\nhe will swap them for firewood.",
                ((TextView) activity.findViewById(R.id.event_story_desc)).getText().toString());
    }

    @Test
    public void aCancelledAttackAnimationHandsOnOnce() {
        EventFragment fragment = (EventFragment) activity.getFragmentManager().findFragmentById(R.id.frame_event);
        int[] runs = new int[1];
        Runnable count = () -> runs[0]++;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addListener(new AttackAnimEndListener(fragment, 3, new View(activity), count));
        animator.addListener(new EnemyAnimEndListener(fragment, 3, count));
        animator.start();
        animator.cancel();
        // The listeners share one counter, so the test expects two runs in all from the single
        // cancel.
        assertEquals(2, runs[0]);
    }
}
