/*
 * Takes a floating damage label out of rootLayer when its slide-and-fade ends or is cancelled, so
 * labels don't pile up in the layout.
 */
package cn.elmeto.adr.fragment;

import android.animation.Animator;
import android.widget.TextView;

final class RemoveViewListener implements Animator.AnimatorListener {
	final EventFragment owner;
	
	private final TextView tv;

	RemoveViewListener(EventFragment owner,TextView tv) {
		this.owner = owner;
		this.tv = tv;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		owner.rootLayer.removeView(tv);
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
		owner.rootLayer.removeView(tv);
	}
}
