/*
 * Click handler for a dialog button that opens the market details page of the given package with
 * an ACTION_VIEW intent, showing any failure as a toast.
 */
package cn.elmeto.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The like rate button: opens the app's store page for the package.
 */
final class RateLikeListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final String packageName;

    RateLikeListener(MainActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception ex) {
            // The toast shows the exception's message, such as when no installed app handles the
            // market scheme.
            activity.showToast(ex.getMessage());
        }
    }

}
