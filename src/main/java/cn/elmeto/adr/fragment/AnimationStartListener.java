/*
 * Starts an attack's frame animation from the view tree's pre-draw callback, once its view is
 * about to draw.
 */
package cn.elmeto.adr.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class AnimationStartListener implements ViewTreeObserver.OnPreDrawListener {
	final EventFragment owner;
	
	private final AnimationDrawable drawable;

	AnimationStartListener(EventFragment owner,AnimationDrawable drawable) {
		this.owner = owner;
		this.drawable = drawable;
	}

	@Override
	public final boolean onPreDraw() {
		drawable.start();
		// True lets the pending draw go ahead.
		return true;
	}
}
