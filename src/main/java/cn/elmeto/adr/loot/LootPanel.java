/*
 * Drives the loot screen: two lists show what the player carries and what lies on the ground, with
 * labels for current and maximum weight. Construction only stores the model, context and root.
 * bind must run once before refresh, because it looks up the views and creates both
 * StoreItemAdapters that refresh reuses. The listener classes in this package hold the panel, read
 * its package-private fields to call the model, and then call refresh to reload both lists and the
 * weight labels.
 */
package cn.elmeto.adr.loot;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.elmeto.adr.module.contracts.GameCallbacks;
import cn.elmeto.tools.Translator;

import org.zallatec.adr.R;

/**
 * 战利品面板
 */
public final class LootPanel {

    /**
     * 游戏引擎（数据模型）
     */
    GameCallbacks model;

    /**
     * 上下文
     */
    Context context;

    /**
     * 面板视图
     */
    View root;

    /**
     * 已背负项数据适配器
     */
    StoreItemAdapter outfitAdapter;

    /**
     * 掉落项数据适配器
     */
    StoreItemAdapter dropAdapter;

    /**
     * 重量标签
     */
    private TextView weightView;

    /**
     * 最大重量标签
     */
    private TextView maxWeightView;

    /**
     * 装备列表
     */
    private ListView outfitList;

    /**
     * 掉落列表
     */
    private ListView dropList;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param model   游戏数据（引擎）
     * @param root    面板视图，布局已加载好
     */
    public LootPanel(final Context context, final GameCallbacks model, final View root) {
        // No view is touched here, so the panel cannot be used until bind runs.
        this.context = context;
        this.model = model;
        this.root = root;
    }

    /**
     * 绑定数据到面板视图上
     */
    public void bind() {
        // 1) 获取标签引用
        weightView = (TextView) root.findViewById(R.id.event_loot_weight_tv);
        maxWeightView = (TextView) root.findViewById(R.id.event_loot_max_weight_tv);

        // 2) 获取装备列表、掉落列表
        outfitList = (ListView) root.findViewById(R.id.event_loot_outfit_lv);
        dropList = (ListView) root.findViewById(R.id.event_loot_drop_lv);

        // 3) 设置数据适配器
        outfitAdapter = new StoreItemAdapter(context, model.getOutfitItems());
        // The first lists come from the model; later, refresh swaps in fresh lists instead of
        // rebuilding the adapters.
        dropAdapter = new StoreItemAdapter(context, model.getLootItems());
        outfitList.setAdapter(outfitAdapter);
        dropList.setAdapter(dropAdapter);

        // 4) 设置列表点击事件
        outfitList.setOnItemClickListener(new OutfitClickListener(this));

        // Tapping a carried row drops that item and tapping a ground row takes it, both through
        // the model.
        dropList.setOnItemClickListener(new DropClickListener(this));

        // 5) 设置关闭按钮功能
        Button closeBtn = (Button) root.findViewById(R.id.event_loot_close_btn);
        closeBtn.setText(Translator.translate("close"));
        closeBtn.setOnClickListener(new CloseClickListener(this));

        // 6）设置全盘拿走按钮功能
        Button lootAllBtn = (Button) root.findViewById(R.id.event_loot_all_btn);
        lootAllBtn.setText(Translator.translate("loot all"));
        lootAllBtn.setOnClickListener(new LootAllClickListener(this));

        // 7) 设置标签翻译
        ((TextView) root.findViewById(R.id.event_loot_pack_label)).setText(Translator.translate("pack"));
        ((TextView) root.findViewById(R.id.event_loot_pack_label1)).setText(Translator.translate("pack"));
        ((TextView) root.findViewById(R.id.event_loot_drop_label)).setText(Translator.translate("drop"));

        // 8) 显示面板
        root.setVisibility(View.VISIBLE);

        // 9) 更新列表内容
        refresh();
    }

    /**
     * 刷新列表数据
     */
    public void refresh() {
        outfitAdapter.setItems(model.getOutfitItems());
        dropAdapter.setItems(model.getLootItems());
        float weight = model.getWeight();
        // Whole weights print without decimals and others with one, so 12.0 shows 12 and 12.5
        // shows 12.5. String.format uses the default locale, so the separator may be a comma.
        if (weight == Math.floor(weight)) {
            weightView.setText("" + (int) weight);
        } else {
            weightView.setText(String.format("%.1f", weight));
        }
        // The cast truncates, so a maximum of 30.9 shows as 30.
        maxWeightView.setText("" + (int) model.getMaxWeight());
    }
}
