/*
 * Ends a player attack once its fly-up animation finishes: it shows the damage floating from the
 * enemy's name, removes the effect view from backgroundLayer and runs masterCallback, which hands
 * control back to the caller. On cancel only masterCallback runs, and the effect view stays in
 * backgroundLayer until hideAllLayers or clearAttacks empties it.
 */
package cn.elmeto.adr.fragment;

import android.animation.Animator;
import android.view.View;

final class AttackAnimEndListener implements Animator.AnimatorListener {
	final EventFragment owner;

	private final int value;
	private final View effectView;
	private Runnable masterCallback;
	private boolean cancelled;

	AttackAnimEndListener(EventFragment owner, int value, View effectView, Runnable masterCallback) {
		this.owner = owner;
		this.value = value;
		this.effectView = effectView;
		this.masterCallback = masterCallback;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		// The framework also ends a cancelled animator, and the cancel has already handed on.
		if (cancelled) {
			return;
		}
		owner.showDamage(true, value);
		owner.backgroundLayer.removeView(effectView);
		masterCallback.run();
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
		cancelled = true;
		masterCallback.run();
	}
}
