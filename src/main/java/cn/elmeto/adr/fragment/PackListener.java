/*
 * Holds the world fragment for taps on the pack button, which onClick leaves without effect.
 */
package cn.elmeto.adr.fragment;

import android.view.View;

final class PackListener implements View.OnClickListener {
	final WorldFragment fragment;

	PackListener(WorldFragment frag) {
		fragment = frag;
	}

	@Override
	public final void onClick(View v) {
	}

}
