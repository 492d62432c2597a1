/*
 * Feeds StoreItem rows to a ListView in OutsideFragment and reuses row views through an
 * IncomeViewHolder stored as each view's tag. Each row shows the item's name, its signed change,
 * the current store amount from the fragment's model and an asset icon. A row is tinted when its
 * change would take the store below zero. Rows are inflated with the fragment's inflater and read
 * its model, so both must be set before the list is drawn.
 */
package cn.elmeto.adr.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elmeto.adr.module.storage.model.StoreItem;
import cn.elmeto.tools.FileUtils;

import java.util.List;

import org.zallatec.adr.R;

public final class IncomeAdapter extends BaseAdapter {

	final OutsideFragment outer;

	List<StoreItem> items;

	public IncomeAdapter(OutsideFragment outer, List<StoreItem> items) {
		super();
		this.outer = outer;

		setItems(items);
	}

	private StoreItem itemAt(int position) {
		return items.get(position);
	}

	/**
	 * The given list object itself is kept, and notifying makes the ListView rebuild its rows from
	 * it.
	 */
	public final void setItems(List<StoreItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int pos) {
		return itemAt(pos);
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		IncomeViewHolder holder;

		StoreItem item = itemAt(position);

		// A recycled view is reused only when its tag is a holder of this type; anything else gets
		// a freshly inflated row.
		if (convertView != null && convertView.getTag() instanceof IncomeViewHolder) {
			holder = (IncomeViewHolder) convertView.getTag();
		} else {
			convertView = outer.inflater.inflate(R.layout.row_income_item, parent, false);

			holder = new IncomeViewHolder(this);
			convertView.setTag(holder);

			holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			holder.countView = (TextView) convertView.findViewById(R.id.tvCount);
			holder.totalView = (TextView) convertView.findViewById(R.id.tvTotal);
			holder.iconView = convertView.findViewById(R.id.vIcon);
		}

		holder.nameView.setText(item.getName());

		String countText;
		int color;
		// Zero falls into the red branch: count 3 shows "+3" in green, 0 shows "0" in red, and -2
		// shows "-2" in red.
		if (item.count > 0) {
			countText = "+" + item.count;
			color = Color.GREEN;
		} else {
			countText = item.count + "";
			color = Color.RED;
		}
		holder.countView.setText(countText);
		holder.countView.setTextColor(color);

		// highlight rows whose store would go negative
		int num = outer.model.getStoreCount(item.id);
		// Example: a count of -5 with 3 in store sums to -2, so the row gets the translucent red
		// background. A count of -3 sums to 0 and stays transparent.
		if (item.count + num < 0) {
			convertView.setBackgroundColor(0x40FF0000);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		holder.totalView.setText(num + "");

		// Spaces in the id become underscores, so id "a b" loads "icon/a_b.png".
		String iconPath = "icon/" + item.id.replace(" ", "_") + ".png";
		FileUtils.setBackgroundFromAsset(holder.iconView, iconPath);

		return convertView;
	}

}
