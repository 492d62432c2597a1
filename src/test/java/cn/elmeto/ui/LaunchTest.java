/*
 * Checks a fresh install. After menu item 2, the sound toggle, is tapped, the intro text shows
 * during the splash and the game opens in the room with its light fire button. A second launch in
 * the same test skips the intro. runSplash steps the main looper task by task so that a text shown
 * only briefly is still seen.
 */
package cn.elmeto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elmeto.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.zallatec.adr.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /** Runs the main looper one task at a time until the game has started; true if the intro text showed. */
    static boolean runSplash(MainActivity activity) {
        String intro = activity.getString(R.string._2049_);
        boolean sawIntro = false;
        // Checking after every task catches the intro even if a later task removes it; the cap of
        // 5000 ends the loop if the game never initializes.
        for (int i = 0; i < 5000 && !activity.initialized; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            sawIntro |= AppStart.find(activity.rootLayout, intro) != null;
        }
        // Runs whatever tasks are left once the game is up.
        shadowOf(Looper.getMainLooper()).idle();
        return sawIntro;
    }

    @Test
    public void freshInstallShowsIntroThenRoomAndSecondLaunchSkipsIntro() {
        AppStart.registerMedia();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.get().findViewById(R.id.menu).findViewById(2).performClick();
        assertTrue(runSplash(first.get()));
        assertTrue(first.get().initialized);
        assertEquals("A Cold Room", AppStart.texts(first.get().findViewById(R.id.header_radiogroup)).get(0));
        assertTrue(AppStart.find(first.get().findViewById(R.id.frame_body), "light fire") != null);
        first.pause().stop().destroy();

        // Same test, so the data stored by the first launch is still there.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(runSplash(second.get()));
        assertTrue(second.get().initialized);
        second.pause().stop().destroy();
    }
}
