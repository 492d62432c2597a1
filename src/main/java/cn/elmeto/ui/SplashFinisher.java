/*
 * Runs once the splash delay computed in showSplash has passed. For a returning player it calls
 * startApp at once. For a new game it first hides the label's text and shadow, sets the title
 * string and starts the color animator, whose SplashAnimatorListener calls startApp when it
 * finishes. Nothing happens if the activity is already finishing.
 */
package cn.elmeto.ui;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.widget.TextView;

import org.zallatec.adr.R;

final class SplashFinisher implements Runnable {

    final MainActivity activity;

    private final boolean isNewGame;

    private final TextView label;

    private final ObjectAnimator colorAnimator;

    SplashFinisher(MainActivity activity, boolean isNewGame, TextView label, ObjectAnimator colorAnimator) {
        this.activity = activity;
        this.isNewGame = isNewGame;
        this.label = label;
        this.colorAnimator = colorAnimator;
    }

    @Override
    public final void run() {

        //Activity 已结束时不再继续
        if (!activity.isFinishing()) {

            //新游戏
            if (isNewGame) {
                // The transparent color and cleared shadow keep the new text hidden until the
                // animator fades it in.
                label.setTextColor(Color.TRANSPARENT);
                label.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT);
                label.setText(R.string._2049_);
                colorAnimator.start();
            } else {
                activity.startApp(label);
            }

        }

    }

}
