/*
 * Ends an enemy attack once the enemy's swell-and-shrink animation finishes: it shows the damage
 * floating up from the player's panel, then runs masterCallback. On cancel only masterCallback
 * runs, with no damage shown.
 */
package cn.elmeto.adr.fragment;

import android.animation.Animator;

final class EnemyAnimEndListener implements Animator.AnimatorListener {
	final EventFragment owner;
	private final int value;
	private Runnable masterCallback;
	private boolean cancelled;

	EnemyAnimEndListener(EventFragment owner, int value, Runnable masterCallback) {
		this.owner = owner;
		this.value = value;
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
		owner.showDamage(false, value);
		masterCallback.run();
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
		cancelled = true;
		masterCallback.run();
	}
}
