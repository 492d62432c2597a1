/*
 * Supplies SpecialActionItemView rows for a list from the Quest entries kept by MapAdapter; this
 * class only decides whether to build a fresh row or reuse one.
 */
package cn.elmeto.adr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.view.SpecialActionItemView;

/**
 * 行动卡数据适配器
 */
public final class CardAdapter extends MapAdapter {

    /**
     * 构造函数
     *
     * @param context 绑定位置，用于获取上下文
     */
    public CardAdapter(final Context context) {
        super(context);
    }

    /**
     * 获取卡牌视图
     *
     * @param position    位置
     * @param convertView 已经构造好的视图
     * @param parent      父视图容器
     * @return 新构造的卡牌视图
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The lookup walks the map from its first entry, so a position beyond the last entry gives
        // null.
        Quest entry = getEntry(position);
        SpecialActionItemView button;
        // Fresh rows fill the list's width and wrap their height. A recycled row is cast back to
        // SpecialActionItemView, so it must come from this adapter, and it is rebound with
        // setComponent.
        if (convertView == null) {
            button = new SpecialActionItemView(context, entry);
            button.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        } else {
            button = (SpecialActionItemView) convertView;
            button.setComponent(entry);
        }
        return button;
    }
}
