/*
 * Shows the ship's buttons and its hull and thruster values, using the button container from
 * ButtonListFragment. setShip must come before onCreateView, which calls onMessage directly to
 * fill the labels. Every later message rebuilds the buttons through addButtons and rewrites both
 * labels, whatever its subject.
 */
package cn.elmeto.adr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elmeto.adr.module.contracts.ComponentSourceExt;

import cn.elmeto.tools.Translator;

import org.zallatec.adr.R;

public final class ShipFragment extends ButtonListFragment {
	protected ComponentSourceExt ship;
	private TextView engineLabel, hullLabel;

	/**
	 * 設定ship的資料
	 * 
	 * @param ship
	 *            ship的資料
	 */
	public final void setShip(ComponentSourceExt ship) {
		this.ship = ship;
	}

	@Override
	protected final void onMessage(String subject, String message) {

		// Messages that arrive before the view exists are dropped, because the labels are still
		// null.
		if (!attached) {
			return;
		}

		addButtons(ship);

		String eLabel = Translator.translate("engine");
		String hLabel = Translator.translate("hull");
		hullLabel.setText(hLabel + ":" + ship.getHull());
		engineLabel.setText(eLabel + ":" + ship.getThrusters());
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle state) {
		this.inflater = inflater;
		contentView = this.inflater.inflate(R.layout.fragment_ship, parent,
				false);
		buttonContainer = (LinearLayout) contentView
				.findViewById(R.id.ship_layer_btns);
		hullLabel = (TextView) contentView
				.findViewById(R.id.ship_tv_label_hull);
		engineLabel = (TextView) contentView
				.findViewById(R.id.ship_tv_label_thrusters);
		// onMessage does not read its subject or message, so passing null only triggers the first
		// fill.
		onMessage(null, null);
		return contentView;
	}

}
