/*
 * Handles the rating dialog's negative button. It does nothing itself; AlertDialog closes on the
 * click, so pressing it just dismisses the prompt.
 */
package cn.elmeto.ui;

import android.content.DialogInterface;

final class RateDismissListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    RateDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }

}
