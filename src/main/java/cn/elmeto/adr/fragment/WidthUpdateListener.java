package cn.elmeto.adr.fragment;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sets targetcd's layout width to the animator's value in px on each frame. The Integer cast holds
 * because showEnemyCooldown builds the animator with ofInt.
 */
final class WidthUpdateListener implements
		ValueAnimator.AnimatorUpdateListener {
	final EventFragment owner;
	
	private final View targetcd;

	WidthUpdateListener(EventFragment owner,View targetcd) {
		this.owner = owner;
		
		this.targetcd = targetcd;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		int val = (Integer) animation.getAnimatedValue();
		ViewGroup.LayoutParams layoutParams = targetcd.getLayoutParams();
		layoutParams.width = val;
		targetcd.setLayoutParams(layoutParams);
	}
}
