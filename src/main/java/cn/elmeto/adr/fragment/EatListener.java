/*
 * Relays a tap on the eat button to the world fragment's stats by calling rest.
 */
package cn.elmeto.adr.fragment;

import android.view.View;

final class EatListener implements View.OnClickListener {
	final WorldFragment fragment;

	EatListener(WorldFragment frag) {
		this.fragment = frag;
	}

	@Override
	public final void onClick(View v) {
		fragment.stats.rest();
	}
}
