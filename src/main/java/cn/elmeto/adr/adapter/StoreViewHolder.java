/*
 * Holds the three child views of one inflated store row, plus the adapter that built it, so a
 * recycled row needs no findViewById.
 */
package cn.elmeto.adr.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * 物品项视图持有者
 */
final class StoreViewHolder {

    final StoreListAdapter adapter;
    TextView nameView;
    TextView countView;
    View iconView;

    /**
     * 构造函数
     *
     * @param adapt 物品项数据适配器
     */
    StoreViewHolder(final StoreListAdapter adapt) {
        adapter = adapt;
    }
}
