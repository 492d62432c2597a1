/*
 * Builds the room screen: a column of cooldown buttons with count badges, a stores list, and a
 * second layer that covers them with one of three lists (buildings, craftables or shop), picked
 * through the StatusCallback show methods. setDataSource must be called before onCreateView,
 * because creating the view reads buttons and stores from it at once. Messages from BaseFragment
 * are routed by subject: "button" refreshes only the buttons and badges, "stores" refreshes only
 * the stores list, and any other subject refreshes both and the fade. setLit records the wanted
 * darkness, and once the view is attached it fades the base layer's background between clear and
 * opaque black over two seconds through FadeListener.
 */
package cn.elmeto.adr.fragment;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elmeto.adr.adapter.ButtonAdapter;
import cn.elmeto.adr.adapter.CardAdapter;
import cn.elmeto.adr.adapter.ItemAdapter;
import cn.elmeto.adr.adapter.StoreListAdapter;
import cn.elmeto.adr.module.callback.LifecycleCallback;
import cn.elmeto.adr.module.callback.StatusCallback;
import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.contracts.ComponentGroups;
import cn.elmeto.adr.module.storage.model.StoreItem;
import cn.elmeto.adr.view.CooldownButton;

import com.readystatesoftware.viewbadger.BadgeView;

import cn.elmeto.tools.Translator;
import cn.elmeto.tools.ViewAnimations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.zallatec.adr.R;

public final class RoomFragment extends BaseFragment implements StatusCallback {
	private ComponentGroups dataSource;

	/**
	 * Keyed like dataSource.getButtons(), and badges uses the same keys, so each button keeps one
	 * view across refreshes instead of being added again.
	 */
	private Map<String, CooldownButton> buttonViews;
	private Map<String, BadgeView> badges;

	private List<StoreItem> storeItems;

	private LinearLayout layerBtns;

	private LinearLayout storesLayer;
	private ListView storesList;
	private StoreListAdapter storesAdapter;

	private View buildingLayer, craftLayer, shopLayer;
	/**
	 * Package-visible so that NavBackListener can hide it.
	 */
	View secondLayer;
	private TextView titleView;

	private ButtonAdapter buildingAdapter;
	private ItemAdapter craftAdapter;
	private CardAdapter shopAdapter;

	/**
	 * Package-visible for FadeListener, which sets its background colour on every animation frame.
	 */
	View baseLayer;

	/**
	 * lit is the wanted state and lastLit the one already faded to. Both start true, so no fade
	 * runs until setLit(false).
	 */
	private boolean lit = true;
	private boolean lastLit = true;

	/**
	 * Kept so that a new fade can cancel one that is still running.
	 */
	ValueAnimator fadeAnimator = null;

	/**
	 * 設定fragment的資料來源
	 * 
	 * @param dataSource
	 *            fragment的資料來源
	 */
	public final void setDataSource(ComponentGroups dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * 內部函式顯示對應的layer提示detail
	 * 
	 * @param l
	 *            要顯示的layer
	 * @param text
	 *            提示detail的text
	 */
	private void showLayer(View l, String text) {
		// Only one of the three lists shows at a time; hiding all of them first means that
		// switching from buildings to shop leaves no old list visible underneath.
		buildingLayer.setVisibility(View.GONE);
		craftLayer.setVisibility(View.GONE);
		shopLayer.setVisibility(View.GONE);
		l.setVisibility(View.VISIBLE);
		secondLayer.setVisibility(View.VISIBLE);
		if (getActivity() instanceof LifecycleCallback) {
			LifecycleCallback lifecycle = (LifecycleCallback) getActivity();
			lifecycle.hideHeader();

			lifecycle.hideNotifications();
		}
		if (titleView != null) {
			titleView.setText(Translator.translate(text));
		}
	}

	@Override
	public final void showBuildings(String text) {
		LinkedHashMap<String, Quest> btns = dataSource.getBuildings();
		showLayer(buildingLayer, text);
		buildingAdapter.setEntries(btns);
	}

	@Override
	public final void showCraftables(String text) {
		LinkedHashMap<String, Quest> b = dataSource.getCraftables();
		showLayer(craftLayer, text);
		craftAdapter.setEntries(b);

	}

	@Override
	public final void showShopItems(String text) {
		LinkedHashMap<String, Quest> b = dataSource.getShopItems();
		showLayer(shopLayer, text);
		shopAdapter.setEntries(b);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle state) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.fragment_room, parent, false);

		baseLayer = v.findViewById(R.id.room_layer_base);
		layerBtns = (LinearLayout) v.findViewById(R.id.room_layer_btns);
		storesLayer = (LinearLayout) v.findViewById(R.id.room_layer_stores);
		storesList = (ListView) v.findViewById(R.id.room_lv_stores);

		// setup store info
		TextView storesTitle = (TextView) storesLayer
				.findViewById(R.id.room_tv_stores_title);
		storesTitle.setText(Translator.translate("stores"));
		storeItems = new ArrayList<>();
		storesAdapter = new StoreListAdapter(storeItems, inflater);
		storesList.setAdapter(storesAdapter);

		// From here on, onMessage and setLit act on the views; refreshAll below runs only after
		// every view and adapter has been assigned.
		attached = true;
		secondLayer = v.findViewById(R.id.room_layer_second);
		buildingLayer = v.findViewById(R.id.room_layer_building);
		craftLayer = v.findViewById(R.id.room_layer_craft);
		shopLayer = v.findViewById(R.id.room_layer_shop);

		titleView = (TextView) v.findViewById(R.id.nav_title);

		// The back button sits inside the second layer, so it is looked up there.
		View backBtn = secondLayer.findViewById(R.id.nav_back);
		backBtn.setOnClickListener(new NavBackListener(this));

		buildingAdapter = new ButtonAdapter(getActivity());
		ListView buildingList = (ListView) buildingLayer
				.findViewById(R.id.room_list_building);
		buildingList.setAdapter(buildingAdapter);

		craftAdapter = new ItemAdapter(getActivity());
		ListView craftList = (ListView) craftLayer.findViewById(R.id.room_list_craft);
		craftList.setAdapter(craftAdapter);

		shopAdapter = new CardAdapter(getActivity());
		ListView shopList = (ListView) shopLayer.findViewById(R.id.room_list_shop);
		shopList.setAdapter(shopAdapter);

		// Runs once the adapters exist. It also creates buttonViews and badges, which onDestroyView
		// clears.
		refreshAll();
		return v;
	}

	/**
	 * 內部函式更新UI畫面
	 */
	private void refreshAll() {
		refreshBadges();
		refreshStores();
		updateFade();
	}

	/**
	 * 內部函式更新各種按鈕的資訊
	 */
	private void refreshBadges() {
		// A key seen for the first time gets a new view appended to layerBtns, while a known key
		// keeps its view and only swaps the model; keys that disappear from the data source keep
		// their views.
		Map<String, Quest> btns = dataSource.getButtons();
		if (buttonViews == null) {
			buttonViews = new HashMap<String, CooldownButton>();
		}
		if (badges == null) {
			badges = new HashMap<String, BadgeView>();
		}

		for (Map.Entry<String, Quest> e : btns.entrySet()) {
			String key = e.getKey();
			Quest model = e.getValue();

			CooldownButton v;
			if (buttonViews.containsKey(key)) {
				v = buttonViews.get(key);
				v.setModel(model);
			} else {
				v = new CooldownButton(getActivity(), model);
				buttonViews.put(key, v);

				// Fixed 100 by 40 size with an 8 unit gap below, passed through dpToPx.
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						dpToPx(100), dpToPx(40));
				p.setMargins(0, 0, 0, dpToPx(8));
				v.setLayoutParams(p);
				layerBtns.addView(v, p);

				// markSeen is called right after this, so the bounce is tied to creating the view
				// while the model reports unseen.
				if (model.isUnseen()) {
					ViewAnimations.playBounce(v);
					model.markSeen();
				}
			}

			// Hidden models get no badge work, and any badge they already have is left as it was.
			if (model.visible) {
				BadgeView badge;
				if (badges.containsKey(key)) {
					badge = badges.get(key);
				} else {
					// no badge is created until there is something to show
					if (model.getSlot() <= 0) {
						continue;
					}
					// Each badge is attached to its button view, styled once and cached by key,
					// and the show or hide below then sets its final state.
					badge = new BadgeView(getActivity(), v);
					badge.setTextColor(Color.WHITE);
					badge.toggle();
					badge.setTextSize(10.0f);
					badges.put(key, badge);
				}

				// Example: a slot of 3 shows the badge with "3"; when the slot later drops to 0,
				// the same badge is hidden, not removed.
				if (model.getSlot() > 0) {
					badge.setText("" + model.getSlot());
					badge.show();
				} else {
					badge.hide();
				}
			}
		}
	}

	/**
	 * 內部函式更新store的資訊
	 */
	private void refreshStores() {
		// The field is replaced by the list from the data source, but the adapter only receives it
		// through setItems, so an empty list hides the layer and leaves the adapter's earlier
		// items in place.
		storeItems = dataSource.getStores();
		if (storeItems.size() == 0) {
			storesLayer.setVisibility(View.GONE);

		} else {
			storesLayer.setVisibility(View.VISIBLE);
			storesAdapter.setItems(storeItems);
		}
	}

	@Override
	protected final void onMessage(String subject, String message) {
		// Messages that arrive before onCreateView are dropped, because the views they would
		// refresh do not exist yet.
		if (attached) {
			if ("button".equals(subject)) {
				refreshBadges();
			} else if ("stores".equals(subject)) {
				refreshStores();
			} else {
				refreshAll();
			}
		}
	}

	@Override
	public final void onDestroyView() {
		// The cached views belong to the layout being destroyed; keeping them would make the next
		// refreshBadges reuse buttons that are not in the new layerBtns.
		buttonViews.clear();
		badges.clear();
		// The next view's base layer starts lit, so the fade starts again from lit.
		lastLit = true;
		super.onDestroyView();
	}

	@Override
	public final void setLit(boolean lit) {
		// Repeated calls with the same value do nothing. While the view is detached the value is
		// only stored, and refreshAll in onCreateView applies it later.
		if (this.lit != lit) {
			this.lit = lit;
			if (attached) {
				updateFade();
			}
		}
	}

	/**
	 * 內部函式更新畫面淡化效果
	 */
	private void updateFade() {
		// Example: after setLit(false), lit is false and lastLit is true, so the animation runs
		// from 0 to 255 and fades the layer to opaque black; a later setLit(true) runs from 255
		// back to 0.
		if (lit != lastLit) {
			lastLit = lit;
			int from = lit ? 255 : 0;
			int to = lit ? 0 : 255;
			// Cancelling stops two animators from writing the same background. The new fade starts
			// from its full end value, so a fade stopped at 128 jumps to 255 before it runs down.
			if (fadeAnimator != null && fadeAnimator.isRunning()) {
				fadeAnimator.cancel();
			}
			fadeAnimator = ValueAnimator.ofInt(from, to);
			fadeAnimator.setDuration(2000);

			fadeAnimator.addUpdateListener(new FadeListener(this));
			fadeAnimator.start();
		}
	}
}
