/*
 * Runnable posted by NotificationsFragment that scrolls its notification ScrollView to the top,
 * where the newest message sits.
 */
package cn.elmeto.adr.fragment;

import android.widget.ScrollView;

final class ScrollToTop implements Runnable {

	final NotificationsFragment owner;

	ScrollToTop(NotificationsFragment owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.scrollView.fullScroll(ScrollView.FOCUS_UP);
	}
}
