/*
 * Supplies ItemButton rows for a list from the Quest entries kept by MapAdapter, either building a
 * row or rebinding a recycled one.
 */
package cn.elmeto.adr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.view.ItemButton;

/**
 * 道具数据适配器
 */
public final class ItemAdapter extends MapAdapter {

    /**
     * 构造函数
     *
     * @param context 绑定位置，用于获取上下文
     */
    public ItemAdapter(final Context context) {
        super(context);
    }

    /**
     * 获取道具视图
     *
     * @param position    位置
     * @param convertView 已经构造好的视图
     * @param parent      父视图容器
     * @return 新构造的道具视图
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The entry comes from an ordered walk over the map, and it is null when the position is
        // out of range.
        Quest entry = getEntry(position);
        ItemButton button;
        // Only a missing convertView builds a new button at full width and wrapped height. Any
        // recycled view is cast to ItemButton and pointed at the new entry.
        if (convertView == null) {
            button = new ItemButton(context, entry);
            button.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        } else {
            button = (ItemButton) convertView;
            button.setComponent(entry);
        }
        return button;
    }
}
