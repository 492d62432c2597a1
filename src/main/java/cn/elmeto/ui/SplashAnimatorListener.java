/*
 * Ends the new-game splash: when the title color animation ends or is cancelled, it calls startApp
 * with the splash label, which builds the game and removes the label.
 */
package cn.elmeto.ui;

import android.animation.Animator;
import android.widget.TextView;

final class SplashAnimatorListener implements Animator.AnimatorListener {

    final MainActivity activity;

    private final TextView label;

    SplashAnimatorListener(MainActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

        activity.startApp(label);

    }

    @Override
    public final void onAnimationEnd(Animator animation) {

        activity.startApp(label);

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

}
