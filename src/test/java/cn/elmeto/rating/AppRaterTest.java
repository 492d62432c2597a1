/*
 * Checks when AppRater.shouldPrompt turns true by driving recordLaunch and rewriting the counters
 * it keeps in the "RateThisApp" preferences. The tenth launch prompts, and so does a launch seven
 * days after the stored install date. After optOut there is no prompt, even on later launches.
 */
package cn.elmeto.rating;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    @Test
    public void promptsFromTheTenthLaunchOrTheSeventhDayUntilOptedOut() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("RateThisApp", 0);
        // Nine launches, one short of the ten that prompt.
        for (int i = 1; i < 10; i++) {
            AppRater.recordLaunch(context);
        }
        assertFalse(AppRater.shouldPrompt());
        AppRater.recordLaunch(context);
        assertTrue(AppRater.shouldPrompt());

        long day = 24L * 60 * 60 * 1000;
        long installed = prefs.getLong("rta_install_date", 0);
        // Zeroing the count leaves only the install date to decide: the next launch counts 1, and
        // six days back is one day short.
        prefs.edit().putInt("rta_launch_times", 0).putLong("rta_install_date", installed - 6 * day).commit();
        AppRater.recordLaunch(context);
        assertFalse(AppRater.shouldPrompt());
        prefs.edit().putLong("rta_install_date", installed - 7 * day).commit();
        AppRater.recordLaunch(context);
        assertTrue(AppRater.shouldPrompt());

        AppRater.optOut(context);
        assertFalse(AppRater.shouldPrompt());
        AppRater.recordLaunch(context);
        assertFalse(AppRater.shouldPrompt());
    }
}
