package cn.elmeto.adr.loot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.elmeto.adr.view.StoreItemButton;
import cn.elmeto.adr.module.storage.model.StoreItem;
import cn.elmeto.tools.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 战利品项数据适配器
 */
public final class StoreItemAdapter extends BaseAdapter {

    private Context context;
    private List<StoreItem> items;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param input   战利品项列表
     */
    public StoreItemAdapter(final Context context, final List<StoreItem> input) {
        this.context = context;
        items = input;
        // A null list becomes an empty one, so getCount and getView never see null here.
        if (items == null) {
            items = new ArrayList<StoreItem>();
        }
    }

    /**
     * 换算尺寸
     *
     * @param sp 尺寸 SP
     * @return 尺寸 PX
     */
    private int toPixels(final int sp) {
        return (int) FileUtils.spToPx(context, sp);
    }

    /**
     * 更新战利品列表
     *
     * @param newItems 战利品列表
     */
    public void setItems(final List<StoreItem> newItems) {
        // The list is used as given, with no null check and no copy.
        items = newItems;
        notifyDataSetChanged();
    }

    /**
     * 获取物品项
     *
     * @param position 位置
     * @return 物品项
     */
    public StoreItem getStoreItem(final int position) {
        return items.get(position);
    }

    /**
     * 获取记录数量
     *
     * @return 记录数量
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 获取条目
     *
     * @param position 位置
     * @return 当前条目
     */
    @Override
    public Object getItem(final int position) {
        return getStoreItem(position);
    }

    /**
     * 获取标识
     *
     * @param position 位置
     * @return 标识
     */
    @Override
    public long getItemId(final int position) {
        // The id is just the position, so it changes whenever the list contents shift.
        return position;
    }

    /**
     * 获取视图
     *
     * @param position    位置
     * @param convertView 已有的视图（如果能复用的话）
     * @param parent      父视图容器
     * @return 物品项视图
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        StoreItem entry = getStoreItem(position);
        StoreItemButton button;
        // New buttons get a fixed 150 x 60 sp cell converted to pixels; recycled ones keep their
        // size and only get the new item.
        if (convertView == null) {
            button = new StoreItemButton(context, entry);
            button.setLayoutParams(new AbsListView.LayoutParams(
                    toPixels(150), toPixels(60)));
        } else {
            // Recycled views are cast to StoreItemButton, so only this adapter's buttons may come
            // back here.
            button = (StoreItemButton) convertView;
            button.setItem(entry);
        }
        return button;
    }
}
