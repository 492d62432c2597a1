/*
 * Posted from onCreate to run on the main thread, it counts the launch for rating, builds the
 * splash, and only then closes the progress dialog shown while it waited.
 */
package cn.elmeto.ui;

import android.app.ProgressDialog;

import cn.elmeto.rating.AppRater;

final class LaunchTask implements Runnable {

    final MainActivity activity;

    private final ProgressDialog dialog;

    LaunchTask(MainActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {

        AppRater.recordLaunch(activity);

        activity.showSplash();

        dialog.dismiss();

    }

}
