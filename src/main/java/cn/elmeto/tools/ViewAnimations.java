/*
 * Scales a view on both axes together over two seconds. It swings between twice, half and one and
 * a half times its size before settling at normal size.
 */
package cn.elmeto.tools;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public final class ViewAnimations {
    public static void playBounce(View v) {
        ObjectAnimator xAni = ObjectAnimator.ofFloat(v, "scaleX",  2f, 0.5f, 1.5f, 0.5f, 1.5f, 1.0f);
        ObjectAnimator yAni = ObjectAnimator.ofFloat(v, "scaleY",  2f, 0.5f, 1.5f, 0.5f, 1.5f, 1.0f);
        xAni.setDuration(2000);
        yAni.setDuration(2000);
        AnimatorSet set = new AnimatorSet();

        set.play(xAni).with(yAni);
        set.start();

    }
}
