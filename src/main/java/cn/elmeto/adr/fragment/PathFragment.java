/*
 * Shows the departure screen for a ComponentFrame: cooldown action buttons, the list of carried
 * items, a pack weight line, and buttons for embarking and three other panels. onCreateView wires
 * the click listener, finds the views, attaches an OutfitAdapter and calls onMessage with null
 * arguments to fill everything. Every onMessage call ignores its arguments and does the same work.
 * New action keys get a button and known keys are rebound. The outfit map is swapped into the
 * adapter and the weight text is recomputed. Embark calls the model, and the other three known
 * buttons show a "coming soon" tip.
 */
package cn.elmeto.adr.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elmeto.adr.module.component.LimitedCounter;
import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.contracts.ComponentFrame;
import cn.elmeto.adr.view.CooldownButton;
import cn.elmeto.tools.Translator;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.zallatec.adr.R;

/**
 * 出发？
 */
public final class PathFragment extends BaseFragment implements OnClickListener {

	/**
	 * Must be set with setModel before onCreateView, because the first onMessage reads it.
	 */
	protected ComponentFrame model;
	private TextView weightText;

	private ListView outfitList;
	private LinearLayout buttonsLayer;

	private OutfitAdapter outfitAdapter;
	/**
	 * Action buttons keyed by action key, created on first use and cleared in onDestroyView.
	 */
	private Map<String, CooldownButton> buttonViews;

	public final void setModel(ComponentFrame model) {
		this.model = model;
	}

	@Override
	protected final void onMessage(String type, String data) {
		if (attached) {
			Map<String, Quest> quests = model.getActions();
			if (buttonViews == null) {
				buttonViews = new HashMap<String, CooldownButton>();
			}

			for (Entry<String, Quest> entry : quests.entrySet()) {
				String key = entry.getKey();
				Quest quest = entry.getValue();
				// A known key only rebinds its button, so no duplicate is added.
				if (buttonViews.containsKey(key)) {
					CooldownButton btn = buttonViews.get(key);
					btn.setModel(quest);
				} else {
					CooldownButton btn = new CooldownButton(getActivity(), quest);
					// New buttons are refreshed once before being added. They stack right-aligned
					// at 150 by 50 dp with 8 dp margins on every side.
					btn.refresh();
					buttonViews.put(key, btn);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dpToPx(150), dpToPx(50));
					param.setMargins(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
					param.gravity = Gravity.RIGHT;
					buttonsLayer.addView(btn, param);
				}
			}

			Map<String, LimitedCounter> totalOutfits = model.getCarriedItems();
			outfitAdapter.setOutfits(totalOutfits);

			int maxweight = model.computeCarryCapacity();
			float weight = model.computeWeight();
			String text = Translator.translate("pack") + "：";
			// Whole weights print without decimals and others with one: 12.0 gives "pack：12/20",
			// while 12.25 gives 12.3 in the default locale's number format.
			if (weight == Math.floor(weight)) {
				text += (int) weight;
			} else {
				text += String.format("%.1f", weight);
			}
			text += "/" + maxweight;
			weightText.setText(text);

		}
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.path_btn_embark:
			model.embark();
			break;

		case R.id.path_btn_achievement:
			showDialogTip("coming soon");
			break;

		case R.id.path_btn_perk:
			showDialogTip("coming soon");
			break;

		case R.id.path_btn_rank:
			showDialogTip("coming soon");
			break;

		// Any other clicked view shows an error tip.
		default:
			showDialogTip("Unknow Error");
			break;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_path, container, false);

		// The views below are all assigned before onMessage first runs at the end of this method.
		attached = true;

		view.findViewById(R.id.path_btn_embark).setOnClickListener(this);

		view.findViewById(R.id.path_btn_achievement).setOnClickListener(this);
		view.findViewById(R.id.path_btn_perk).setOnClickListener(this);
		view.findViewById(R.id.path_btn_rank).setOnClickListener(this);

		weightText = (TextView) view.findViewById(R.id.path_tv_weight);

		buttonsLayer = (LinearLayout) view.findViewById(R.id.outside_layer_btns);

		outfitList = (ListView) view.findViewById(R.id.path_lv_outfit);
		outfitAdapter = new OutfitAdapter(this, getActivity());
		outfitList.setAdapter(outfitAdapter);

		// Null arguments are fine here, because onMessage never reads them.
		onMessage(null, null);

		return view;
	}

	@Override
	public final void onDestroyView() {

		buttonViews.clear();
		super.onDestroyView();
	}
}
