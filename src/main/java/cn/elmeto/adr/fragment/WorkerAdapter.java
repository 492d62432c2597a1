/*
 * Supplies AssignView rows from OutsideFragment's list of BoundedCounter workers. A recycled
 * AssignView is rebound to the counter at its position. setWorkers keeps the given list and tells
 * the ListView to redraw. Rows are built with the fragment's activity, so that field must be set
 * first.
 */
package cn.elmeto.adr.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.elmeto.adr.module.component.BoundedCounter;
import cn.elmeto.adr.view.AssignView;

import java.util.List;

public final class WorkerAdapter extends BaseAdapter {

	final OutsideFragment outer;

	List<BoundedCounter> workers;

	public WorkerAdapter(OutsideFragment outer, List<BoundedCounter> workers) {
		super();
		this.outer = outer;

		setWorkers(workers);
	}

	private BoundedCounter workerAt(int position) {
		return workers.get(position);
	}

	public final void setWorkers(List<BoundedCounter> workers) {
		this.workers = workers;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return workers.size();
	}

	@Override
	public final Object getItem(int position) {
		return workerAt(position);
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
		return false;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		BoundedCounter bc = workerAt(position);
		// A recycled AssignView is rebound to the new counter; any other view is replaced.
		if (convertView == null || !(convertView instanceof AssignView)) {
			convertView = new AssignView(outer.activity, bc);
		} else {
			((AssignView) convertView).setModel(bc);
		}
		return convertView;
	}

}
