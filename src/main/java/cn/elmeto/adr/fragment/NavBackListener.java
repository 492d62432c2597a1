/*
 * Closes the room's second layer when its back button is tapped, brings back the host activity's
 * header and notifications when the activity implements LifecycleCallback, and then plays the
 * click sound.
 */
package cn.elmeto.adr.fragment;

import android.view.View;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.callback.LifecycleCallback;

final class NavBackListener implements View.OnClickListener {
	final RoomFragment fragment;

	NavBackListener(RoomFragment frag) {
		fragment = frag;
	}

	@Override
	public final void onClick(View v) {
		fragment.secondLayer.setVisibility(View.GONE);

		if (fragment.getActivity() instanceof LifecycleCallback) {
			LifecycleCallback lifecycle = (LifecycleCallback) fragment.getActivity();
			lifecycle.showHeader();

			lifecycle.showNotifications();
		}
		GameEngine.playButtonClick();
	}

}
