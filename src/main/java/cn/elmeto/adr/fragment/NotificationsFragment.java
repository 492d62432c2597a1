/*
 * Shows messages from a NotificationSource as a stack of white TextViews with the newest on top.
 * Each refresh drains the source's list and adds a label for every message beyond those already
 * shown. Each new label fades and flashes green, and the view scrolls back to the top. Once more
 * than 100 messages exist, the oldest are removed from both the source and the layout. onMessage
 * refreshes only after onCreateView has run, and only when the source reports itself dirty.
 */
package cn.elmeto.adr.fragment;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elmeto.adr.module.contracts.NotificationSource;
import cn.elmeto.tools.Translator;

import java.util.ArrayList;
import java.util.List;

import org.zallatec.adr.R;

public final class NotificationsFragment extends BaseFragment {

	private LinearLayout container;
	ScrollView scrollView;

	NotificationSource source;
	/**
	 * One label per shown message, in the order added. Index 0 is the oldest label, which sits at
	 * the bottom of the layout.
	 */
	List<TextView> labels = new ArrayList<TextView>();

	private void refreshNotifications() {

		List<String> msgList = source.drainMessages();

		int size = msgList.size();
		// New messages are the tail of the list: with 7 messages and 5 labels, len is 2 and
		// indices 5 and 6 are added.
		int len = size - labels.size();
		for (int i = 0; i < len; i++) {
			String message = msgList.get(size - len + i);
			TextView tv = new TextView(getActivity());
			tv.setTextColor(Color.WHITE);
			tv.setText(Translator.translate(message));
			tv.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Inserting at index 0 puts each new message above the older ones.
			container.addView(tv, 0);
			labels.add(tv);

			// Alpha runs 1.0, 0.8, 0.9 over the same two seconds as the white-green-white text
			// pulse. ArgbEvaluator blends the color per channel rather than as a plain integer.
			ObjectAnimator anim = ObjectAnimator.ofFloat(tv, "alpha", 1.0f, 0.8f, 0.9f);

			ObjectAnimator colorAnim = ObjectAnimator.ofInt(tv, "textColor", Color.WHITE, Color.GREEN,
					Color.WHITE);
			colorAnim.setDuration(2000);
			colorAnim.setEvaluator(new ArgbEvaluator());

			anim.setDuration(2000);
			AnimatorSet set = new AnimatorSet();
			set.play(anim).with(colorAnim);
			set.start();

			// Posted rather than run at once, so the scroll happens after the new label has been
			// laid out.
			scrollView.post(new ScrollToTop(this));

		}

		// keep at most 100 messages, dropping the oldest
		if (size > 100) {
			// Example: 103 messages gives len 3. The source drops its first 3, and the 3 oldest
			// labels leave the layout.
			len = size - 100;
			source.removeFirst(len);
			for (int i = 0; i < len; i++) {
				container.removeView(labels.get(0));
				labels.remove(0);
			}
		}
	}

	public final void setSource(NotificationSource source) {
		this.source = source;
	}

	@Override
	final void onMessage(String message, String arg) {
		if (attached) {
			// A clean source has nothing new, so the refresh is skipped.
			if (!source.isDirty()) {
				return;
			}
			refreshNotifications();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_notifications, container, false);

		this.container = (LinearLayout) view.findViewById(R.id.notify_ll);
		scrollView = (ScrollView) view.findViewById(R.id.notify_scrollview);
		// A recreated view starts empty, so every message is shown again.
		labels.clear();
		attached = true;

		refreshNotifications();

		return view;
	}
}
