/*
 * Shows the world map and the player's hp, carry weight, water and cured meat from a WorldHost,
 * with eat and pack buttons. setStats must be called before onCreateView, because the map view and
 * the weight label read stats while the view is built. Each message, whatever its subject, rereads
 * every value from stats and enables eating only when health is below its maximum and food is
 * above zero. isCancelable and isBusy both always return true.
 */
package cn.elmeto.adr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.elmeto.adr.module.component.map.MapView;
import cn.elmeto.adr.module.contracts.WorldHost;

import cn.elmeto.tools.Translator;

import org.zallatec.adr.R;

public final class WorldFragment extends BaseFragment {

	protected WorldHost stats;

	private TextView hpView, maxHpView;
	private TextView weightView, maxWeightView;
	private TextView waterView, maxWaterView;
	private TextView curedMeatView;
	private Button restButton;
	private Button packButton;
	private View root;

	@Override
	public final boolean isCancelable() {
		return true;
	}

	@Override
	public final boolean isBusy() {
		return true;
	}

	/**
	 * Looks the view up in root, so it works only after onCreateView has inflated the layout.
	 */
	private void setLabel(int id, String key) {
		TextView t = (TextView) root.findViewById(id);
		String s = Translator.translate(key);
		t.setText(s);
	}

	/**
	 * 設定遊戲sotats資料
	 * 
	 * @param ws
	 *            遊戲stats資料
	 */
	public final void setStats(WorldHost ws) {
		stats = ws;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		root = this.inflater.inflate(R.layout.fragment_world, parent, false);

		FrameLayout layerMap = (FrameLayout) root
				.findViewById(R.id.layer_map);
		MapView mapView = new MapView(getActivity(), stats);
		FrameLayout.LayoutParams layParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layerMap.addView(mapView, layParam);

		attached = true;

		hpView = (TextView) root.findViewById(R.id.tv_hp);
		maxHpView = (TextView) root.findViewById(R.id.tv_max_hp);
		weightView = (TextView) root.findViewById(R.id.tv_wight);
		maxWeightView = (TextView) root.findViewById(R.id.tv_max_wight);
		waterView = (TextView) root.findViewById(R.id.tv_water);
		maxWaterView = (TextView) root.findViewById(R.id.tv_max_water);
		curedMeatView = (TextView) root.findViewById(R.id.tv_cured_meat);
		restButton = (Button) root.findViewById(R.id.btn_rest);
		packButton = (Button) root.findViewById(R.id.btn_pack);
		restButton.setText(Translator.translate("eat meat"));
		packButton.setText(Translator.translate("pack"));

		restButton.setOnClickListener(new EatListener(this));
		packButton.setOnClickListener(new PackListener(this));
		setLabel(R.id.tv_water_lable, "water");
		setLabel(R.id.tv_food_label, "food");
		setLabel(R.id.tv_hp_label, "hp");
		setLabel(R.id.tv_wight_label, stats.getWeightLabel());

		// Fills in the values at once rather than waiting for the first message.
		onMessage(null, null);
		return root;
	}

	@Override
	protected final void onMessage(String subject, String message) {
		if (!attached) {
			return;
		}

		//更新view的資訊
		hpView.setText(stats.getHealth() + "");
		maxHpView.setText(stats.getMaxHealthValue() + "");
		
		float weight = stats.getWeight();
		
		// Whole numbers print without a decimal, so 12.0 shows as "12", while 12.25 is formatted
		// to one place as "12.3". The format uses the default locale, so the decimal separator may
		// be a comma.
		if (weight - Math.floor(weight) == 0){
			weightView.setText((int)weight+"");
		}else{
			weightView.setText(String.format("%.1f", weight));
		}
		

		maxWeightView.setText(stats.getCarryCapacity() + "");
		waterView.setText(stats.getWater() + "");
		maxWaterView.setText(stats.getMaxWater() + "");
		if (stats.hasFoodClock()) {
			curedMeatView.setText(stats.getFood() + "");
		} else {
			// A dash means there is no food clock, yet the eat-button check below still reads
			// getFood.
			curedMeatView.setText("-");
		}
		// The weight label is set again on each message because stats supplies its key afresh each
		// time.
		setLabel(R.id.tv_wight_label, stats.getWeightLabel());

		// Example: health 10 of 10, or food 0, disables eating; health 7 of 10 with food 2 enables
		// it.
		if (stats.getHealth() >= stats.getMaxHealthValue() || stats.getFood() <= 0) {
			restButton.setEnabled(false);
		} else {
			restButton.setEnabled(true);
		}

	}
}
