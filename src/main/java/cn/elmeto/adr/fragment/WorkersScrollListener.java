/*
 * Shows or hides the up and down arrows beside the worker list based on its scroll position.
 * Scroll state changes are ignored.
 */
package cn.elmeto.adr.fragment;

import android.view.View;
import android.widget.AbsListView;

final class WorkersScrollListener implements AbsListView.OnScrollListener {

	final OutsideFragment outer;

	private final View upView;
	private final View downView;

	WorkersScrollListener(OutsideFragment outer, View upView, View downView) {
		this.outer = outer;

		this.upView = upView;
		this.downView = downView;
	}

	public final void onScroll(AbsListView view, int first, int visible, int total) {
		int up = View.VISIBLE;
		int down = View.VISIBLE;
		// When every row fits, both arrows hide; for example, 3 visible rows out of 3 in total.
		if (visible >= total) {
			up = View.GONE;
			down = View.GONE;
		} else if (total > visible) {
			// At the top only the up arrow hides. When the last row is in view, only the down
			// arrow hides: first 4 with 3 visible out of 7 gives 4 + 3 >= 7.
			if (first == 0) {
				up = View.GONE;
			} else if (first + visible >= total) {
				down = View.GONE;
			}
		}

		upView.setVisibility(up);
		downView.setVisibility(down);
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
