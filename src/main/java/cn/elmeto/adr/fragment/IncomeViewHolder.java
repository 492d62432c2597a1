/*
 * Holds the text and icon views of one income row, so IncomeAdapter can rebind a recycled row
 * without looking its views up again.
 */
package cn.elmeto.adr.fragment;

import android.view.View;
import android.widget.TextView;

final class IncomeViewHolder {
	final IncomeAdapter adapter;

	TextView nameView;
	TextView countView;
	TextView totalView;

	View iconView;

	IncomeViewHolder(IncomeAdapter adapter) {
		this.adapter = adapter;
	}
}
