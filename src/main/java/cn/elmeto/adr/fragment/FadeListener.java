/*
 * Turns each fade animation value from 0 to 255 into the alpha of a black background on the room's
 * base layer, with 255 shifted left 24 bits giving opaque black.
 */
package cn.elmeto.adr.fragment;

import android.animation.ValueAnimator;

final class FadeListener implements ValueAnimator.AnimatorUpdateListener {
	final RoomFragment fragment;

	FadeListener(RoomFragment frag) {
		this.fragment = frag;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		int alpha = (Integer) animation.getAnimatedValue() << 24;
		this.fragment.baseLayer.setBackgroundColor(alpha);

	}

}
