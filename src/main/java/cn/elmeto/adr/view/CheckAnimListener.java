/*
 * Animates a nav button's scale when its checked state changes: it grows to 1.2 times its size
 * when checked and shrinks back to normal when unchecked.
 */
package cn.elmeto.adr.view;

import android.animation.ObjectAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.CompoundButton;

/**
 * 选中动画监听器
 */
final class CheckAnimListener implements CompoundButton.OnCheckedChangeListener {

    final NavItem navItem;

    CheckAnimListener(final NavItem navItem1) {
        navItem = navItem1;
    }

    /**
     * 状态动画
     *
     * @param buttonView 按钮视图
     * @param isChecked  选中状态
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        ObjectAnimator animatorX;
        ObjectAnimator animatorY;
        // Start values are fixed, so each change runs from 1 to 1.2 or from 1.2 to 1, whatever the
        // current scale is.
        if (isChecked) {
            animatorX = ObjectAnimator.ofFloat(buttonView, "scaleX", 1F, 1.2F);
            animatorY = ObjectAnimator.ofFloat(buttonView, "scaleY", 1F, 1.2F);
        } else {
            animatorX = ObjectAnimator.ofFloat(buttonView, "scaleX", 1.2F, 1F);
            animatorY = ObjectAnimator.ofFloat(buttonView, "scaleY", 1.2F, 1F);
        }
        animatorX.setDuration(500);
        animatorY.setDuration(500);
        // OvershootInterpolator passes the end value and then settles, so during the 500 ms the
        // button briefly grows past 1.2 or dips below 1.
        animatorX.setInterpolator(new OvershootInterpolator());
        animatorY.setInterpolator(new OvershootInterpolator());
        animatorX.start();
        animatorY.start();
    }
}
