/*
 * Decides when to ask the user to rate the app. It works from a launch count, a first-launch time
 * and an opt-out flag, all kept in the "RateThisApp" preferences. recordLaunch must run first in
 * each process: it updates the stored values and copies them into static fields, and shouldPrompt
 * reads only those fields. optOut writes the flag to preferences and to memory, so prompting stops
 * at once and on later launches.
 */
package cn.elmeto.rating;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class AppRater {

    private final static String TAG = AppRater.class.getSimpleName();

    // Set the following variables to the values you would like to use as triggers for rating your app.
    private static final int DAYS_UNTIL_PROMPT = 7;
    private static final int LAUNCHES_UNTIL_PROMPT = 10;

    /**
     * Defaults to the class-load time, so until recordLaunch runs the elapsed-time test sees
     * almost zero and launchTimes is 0.
     */
    private static Date installDate = new Date();
    private static int launchTimes = 0;

    private static boolean optedOut = false;

    public static void recordLaunch(Context context) {


        SharedPreferences prefs = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        long dateFirstLaunch = prefs.getLong("rta_install_date", 0);
        // Zero means no date is stored yet. Only the first recorded launch writes it, and later
        // launches keep that value.
        if (dateFirstLaunch == 0) {
            // first Date Launch detected
            // Save it to SharedPreferences
            dateFirstLaunch = new Date().getTime();
            editor.putLong("rta_install_date", dateFirstLaunch);
        }

        // Increment launch counter
        int launchTimes = prefs.getInt("rta_launch_times", 0);
        launchTimes++;
        editor.putInt("rta_launch_times", launchTimes);

        // commit writes synchronously, so the reads below see the values just stored.
        editor.commit();

        //init status of static variables
        installDate = new Date(prefs.getLong("rta_install_date", 0));
        AppRater.launchTimes = prefs.getInt("rta_launch_times", 0);
        optedOut = prefs.getBoolean("rta_opt_out", false);
    }


    /**
     * Opt-out overrides both thresholds. Example: 10 launches on day 2 gives true; 3 launches with
     * the first one 8 days ago also gives true.
     */
    public static boolean shouldPrompt() {

        boolean should = false;

        if (!optedOut) {
            if (launchTimes >= LAUNCHES_UNTIL_PROMPT) {
                should = true;
            } else if (new Date().getTime() - installDate.getTime() >= DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
                should = true;
            }
        }

        return should;

    }

    public static void optOut(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("rta_opt_out", true);
        editor.commit();

        optedOut = true;

    }

}
