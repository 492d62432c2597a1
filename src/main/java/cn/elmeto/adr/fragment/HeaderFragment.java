/*
 * Shows one NavItem per HeaderSource entry inside a RadioGroup and keeps the checked item in step
 * with the source's focus. onCreateView inflates the layout, resets the button map and calls
 * refreshButtons. refreshButtons rebinds items whose key is already known, appends new ones in the
 * map's order, then checks the focused one. After that, onMessage handles updates: "focus" checks
 * one item, "add" appends and bounces one new item, "update" relabels one, and any other message
 * runs the full refresh. Messages are ignored until a view has been created.
 */
package cn.elmeto.adr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.elmeto.adr.module.component.StatusPresenter;
import cn.elmeto.adr.module.contracts.HeaderSource;
import cn.elmeto.adr.view.NavItem;
import cn.elmeto.tools.ViewAnimations;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.zallatec.adr.R;

public final class HeaderFragment extends BaseFragment {

	private RadioGroup radioGroup;

	HeaderSource source;

	/**
	 * Keyed like the source's entries. The LinkedHashMap keeps insertion order, which matches the
	 * order in which buttons were added to the group.
	 */
	Map<String, NavItem> buttons;

	private void addButton(NavItem rb) {
		// Every item gets the same fixed slot of 100 by 30 dp.
		RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(dpToPx(100), dpToPx(30));
		radioGroup.addView(rb, param);
	}

	private void selectButton(String focus) {
		// Keys that are not in the map are ignored, so a focus naming a missing entry leaves the
		// current check unchanged.
		if (buttons.containsKey(focus)) {
			buttons.get(focus).setChecked(true);
		}
	}

	private void refreshButtons() {
		Map<String, StatusPresenter> entries = source.getEntries();

		// Created on the first refresh of each view, so later refreshes find the buttons made earlier.
		if(buttons == null){
			buttons = new LinkedHashMap<String, NavItem>();
		}
		
		for (Entry<String, StatusPresenter> entry : entries.entrySet()) {
			String key = entry.getKey();
			StatusPresenter item = entry.getValue();
			// A known key only gets rebound, so repeated refreshes never add a second button for
			// the same entry.
			if (buttons.containsKey(key)) {
				NavItem nav = buttons.get(key);
				nav.setItem(item);
			}else{
				NavItem btn = new NavItem(getActivity(), item);
				buttons.put(key,btn);
				addButton(btn);
			}
		}
		selectButton(source.getFocus());
	}

	public final void setSource(HeaderSource source) {
		this.source = source;
	}

	@Override
	final void onMessage(String message, String arg) {
		if (attached) {
			// "focus" and "add" match regardless of case, while "update" must match exactly.
			if ("focus".compareToIgnoreCase(message) == 0) {
				selectButton(arg);
			} else if ("add".compareToIgnoreCase(message) == 0) {
				// The new item's model comes from the source under the same key that the message
				// carries.
				StatusPresenter item = source.getEntries().get(arg);
			
				NavItem rb = new NavItem(getActivity(), item);
				buttons.put(arg, rb);
				addButton(rb);
				ViewAnimations.playBounce(rb);
			}else if ("update".compareTo(message) == 0 ) {
				NavItem rb = buttons.get(arg);
				if(rb != null){
					rb.refreshLabel();
				}
			} else {
				refreshButtons();
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_header, container, false);
		radioGroup = (RadioGroup) view.findViewById(R.id.header_radiogroup);
		// A recreated view starts empty, so the buttons of an earlier view are made again.
		buttons = null;

		attached = true;

		refreshButtons();

		return view;
	}
}
