package cn.elmeto.adr.fragment;

import android.view.View;

import cn.elmeto.adr.module.contracts.WorldHost;

final class PackListener implements View.OnClickListener {
	final WorldFragment fragment;

	PackListener(WorldFragment frag) {
		fragment = frag;
	}

	@Override
	public final void onClick(View v) {
		// stats is read at click time from the fragment.
		WorldHost ws = fragment.stats;
	}

}
