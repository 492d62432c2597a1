/*
 * Starts the splash frame animation once the runnable that showSplash posted through the label is
 * run, after the label is attached.
 */
package cn.elmeto.ui;

import android.graphics.drawable.AnimationDrawable;

final class SplashAnimationStarter implements Runnable {
    final MainActivity activity;

    private final AnimationDrawable animation;

    SplashAnimationStarter(MainActivity activity, AnimationDrawable animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public final void run() {
        animation.start();
    }

}
