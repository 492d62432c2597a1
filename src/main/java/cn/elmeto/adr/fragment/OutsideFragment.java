/*
 * Builds the outside screen from a ScoreSource: a row of cooldown quest buttons, the income list
 * with its store totals, and the worker list with population and idle counts. onCreateView finds
 * every view, attaches both adapters on empty lists and a scroll listener for the worker list's
 * arrows, then marks the fragment attached and runs refreshAll. refreshAll adds a button for each
 * new quest key, rebinds the known ones, then refreshes workers and incomes. A "workers" message
 * refreshes only those last two parts. The adapters read this fragment's model, activity and
 * inflater, so those fields must be set before any list is drawn.
 */
package cn.elmeto.adr.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elmeto.adr.module.component.BoundedCounter;
import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.contracts.ScoreSource;
import cn.elmeto.adr.module.storage.model.StoreItem;
import cn.elmeto.adr.view.CooldownButton;
import cn.elmeto.tools.Translator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.zallatec.adr.R;

/**
 * 外出？
 */
public final class OutsideFragment extends BaseFragment {

	/**
	 * Holds one equally weighted cell per quest button.
	 */
	private LinearLayout buttonsLayer;

	private TextView populationText;
	private LinearLayout incomesLayer;

	private ListView incomesList;
	private IncomeAdapter incomeAdapter;
	// 存储数据
	private List<StoreItem> incomes;

	/**
	 * Keyed by quest key, so each quest gets one button for the life of a view. The map is cleared
	 * in onDestroyView, so the next view builds its buttons again.
	 */
	private Map<String, CooldownButton> buttonViews;

	private LinearLayout workerLayer;
	private ListView workersList;
	private TextView workerCountText;

	private WorkerAdapter workerAdapter;
	private List<BoundedCounter> workers;

	/**
	 * WorkerAdapter builds its rows with this activity.
	 */
	Activity activity;

	/**
	 * Must be set through setModel before onCreateView, because refreshAll reads it at once.
	 */
	ScoreSource model;

	private void refreshAll() {
		Map<String, Quest> quests = model.getButtons();
		if (buttonViews == null) {
			buttonViews = new HashMap<String, CooldownButton>();
		}

		for (Entry<String, Quest> entry : quests.entrySet()) {
			String key = entry.getKey();
			Quest quest = entry.getValue();
			// A known key only gets its button rebound to the current quest, so the row never
			// gains duplicates.
			if (buttonViews.containsKey(key)) {
				CooldownButton button = buttonViews.get(key);
				button.setModel(quest);
			} else {
				CooldownButton button = new CooldownButton(getActivity(), quest);
				buttonViews.put(key, button);

				// Each button sits centered in its own wrapper of width 0 and weight 1, so the
				// quest cells share the row's width equally while each button stays 100 by 35 dp.
				LinearLayout ll = new LinearLayout(activity);
				ll.setGravity(Gravity.CENTER);
				ll.addView(button, new LinearLayout.LayoutParams(dpToPx(100), dpToPx(35)));
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.weight = 1;
				buttonsLayer.addView(ll, param);
			}
		}

		refreshWorkers();

		refreshIncomes();
	}

	private void refreshIncomes() {
		// 更新收入显示
		incomes = model.getStoreList();
		// An empty list hides the whole section. The adapter keeps its previous list until a
		// non-empty one arrives.
		if (incomes.size() == 0) {
			incomesLayer.setVisibility(View.GONE);
		} else {
			incomesLayer.setVisibility(View.VISIBLE);
			incomeAdapter.setItems(incomes);
		}
	}

	private void refreshWorkers() {
		// 人口显示更新
		workers = model.getWorkerRows();

		// While locked, the worker section is hidden and the adapter is not given the new rows.
		if (model.isLocked()) {
			workerLayer.setVisibility(View.GONE);
		} else {
			workerLayer.setVisibility(View.VISIBLE);
			// 人口管理适配器更新显示
			workerAdapter.setWorkers(workers);
		}

		// Reads like "Population : 4/10", with the label translated.
		String popNumStr = Translator.translate("Population") + " : " + model.getPopulation() + "/"
				+ model.getShelterCapacity();
		populationText.setText(popNumStr);

		int idleCount = model.getIdlePopulation();
		// Any idle people turn the idle count red; zero shows it in white.
		if (idleCount > 0) {
			workerCountText.setTextColor(Color.RED);
		} else {
			workerCountText.setTextColor(Color.WHITE);
		}
		String workerNumStr = Translator.translate("idle") + " : " + idleCount;
		workerCountText.setText(workerNumStr);
	}

	public final void setModel(ScoreSource model) {
		this.model = model;
	}

	@Override
	protected final void onMessage(String type, String data) {
		if (attached) {
			// Any other type, including null, runs refreshAll and so also rebinds the quest
			// buttons.
			if ("workers".equals(type)) {
				refreshWorkers();

				refreshIncomes();
			} else {
				refreshAll();
			}

		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_outside, container, false);

		buttonsLayer = (LinearLayout) view.findViewById(R.id.outside_layer_btns);

		incomesLayer = (LinearLayout) view.findViewById(R.id.outside_layer_incomes);

		workerLayer = (LinearLayout) view.findViewById(R.id.outside_layer_worker);

		populationText = (TextView) view.findViewById(R.id.outside_tv_pop_number);

		workerCountText = (TextView) view.findViewById(R.id.outside_tv_worker_number);

		incomesList = (ListView) view.findViewById(R.id.outside_lv_income);

		// Both adapters start on empty lists. refreshAll below swaps in the model's lists.
		incomes = new ArrayList<StoreItem>();

		incomeAdapter = new IncomeAdapter(this, incomes);

		incomesList.setAdapter(incomeAdapter);

		TextView tv_title_left = (TextView) view.findViewById(R.id.outside_tv_incomes_title);
		tv_title_left.setText(Translator.translate("incomes/10s"));

		TextView tv_title_right = (TextView) view.findViewById(R.id.outside_tv_incomes_total);
		tv_title_right.setText(Translator.translate("stores"));

		workersList = (ListView) view.findViewById(R.id.outside_lv_workers);

		workers = new ArrayList<BoundedCounter>();

		workerAdapter = new WorkerAdapter(this, workers);

		workersList.setAdapter(workerAdapter);

		View v_worker_up = view.findViewById(R.id.outside_v_worker_up);

		View v_worker_down = view.findViewById(R.id.outside_v_worker_down);

		// The listener shows or hides the up and down arrow views as the worker list scrolls.
		workersList.setOnScrollListener(new WorkersScrollListener(this, v_worker_up, v_worker_down));

		// onMessage does nothing before this point. The refreshAll call that follows needs
		// every view above already assigned.
		attached = true;

		refreshAll();

		return view;
	}

	@Override
	public final void onDestroyView() {

		// Null only if refreshAll never ran.
		if (buttonViews != null) {
			buttonViews.clear();
		}

		super.onDestroyView();
	}
}
