/*
 * Supplies AssignView rows to PathFragment's outfit list from a map of LimitedCounter values. Rows
 * follow the map's iteration order and are found by walking its entries. While the map is null the
 * adapter reports no rows. Every row reports itself disabled.
 */
package cn.elmeto.adr.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.elmeto.adr.module.component.LimitedCounter;
import cn.elmeto.adr.view.AssignView;

import java.util.Map;
import java.util.Map.Entry;

public final class OutfitAdapter extends BaseAdapter {

	final PathFragment outer;

	private Activity activity;

	Map<String, LimitedCounter> outfits;

	public OutfitAdapter(PathFragment outer, Activity activity) {
		super();
		this.outer = outer;
		this.activity = activity;

		// Starts with no map. PathFragment supplies the map on its first onMessage.
		setOutfits(null);
	}

	private LimitedCounter outfitAt(int position) {
		// Linear walk over the entries: position 2 returns the third value in iteration order, and
		// a position past the end returns null.
		int index = 0;
		for (Entry<String, LimitedCounter> entry : outfits.entrySet()) {
			if (index == position) {
				return entry.getValue();
			}
			index++;
		}
		return null;
	}

	public final void setOutfits(Map<String, LimitedCounter> outfits) {
		this.outfits = outfits;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		int res = 0;
		// A null map counts as zero rows.
		if (outfits != null) {
			res = outfits.size();
		}
		return res;
	}

	@Override
	public final Object getItem(int position) {
		return outfitAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final boolean isEnabled(int position) {
		// Disabled rows are neither selectable nor clickable as ListView items.
		return false;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		LimitedCounter lc = outfitAt(position);
		// A recycled AssignView is rebound to the new counter; any other view is replaced.
		if (convertView == null || !(convertView instanceof AssignView)) {
			convertView = new AssignView(activity, lc);
		} else {
			((AssignView) convertView).setModel(lc);
		}
		return convertView;
	}

}
