/*
 * Removes a toast label from the activity's root layout when its animation ends or is cancelled,
 * so finished toasts do not pile up in the layout. Repeat and start need nothing.
 */
package cn.elmeto.ui;

import android.animation.Animator;
import android.widget.TextView;

final class NotificationHideListener implements Animator.AnimatorListener {

    final MainActivity activity;

    private final TextView label;

    NotificationHideListener(MainActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        activity.rootLayout.removeView(label);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.rootLayout.removeView(label);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

}
