package cn.elmeto.adr.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elmeto.adr.module.storage.model.StoreItem;
import cn.elmeto.tools.FileUtils;

import java.util.List;

import org.zallatec.adr.R;

/**
 * 物品数据适配器
 */
public final class StoreListAdapter extends BaseAdapter {

    List<StoreItem> items;
    private LayoutInflater inflater;

    /**
     * 构造函数
     *
     * @param newItems 物品列表（类似商店）
     * @param factory  布局文件填充器
     */
    public StoreListAdapter(final List<StoreItem> newItems, final LayoutInflater factory) {
        inflater = factory;
        // Goes through setItems; the list is stored as given and must not be null, since getCount
        // calls size on it.
        setItems(newItems);
    }

    /**
     * 更新商店物品列表
     *
     * @param newItems 商店物品列表
     */
    public void setItems(final List<StoreItem> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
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
        return position;
    }

    /**
     * 简单点说就是视图复用机制实现
     * 获取视图
     *
     * @param position    位置
     * @param convertView 已有的视图（如果能复用的话）
     * @param parent      父视图容器
     * @return 物品项视图
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        StoreItem item = getStoreItem(position);
        StoreViewHolder holder;
        // Only views tagged with a StoreViewHolder are reused, so rows from another layout are
        // never bound here.
        if (convertView != null && convertView.getTag() instanceof StoreViewHolder) {
            // Recycle an existing view and update its values
            holder = (StoreViewHolder) convertView.getTag();
        } else {
            // Inflated against parent for its layout params but not attached; the list attaches
            // the row itself.
            View newView = inflater.inflate(R.layout.row_stores_item, parent, false);
            holder = new StoreViewHolder(this);
            newView.setTag(holder);
            holder.nameView = (TextView) newView.findViewById(R.id.tvName);
            holder.countView = (TextView) newView.findViewById(R.id.tvCount);
            holder.iconView = newView.findViewById(R.id.vIcon);

            // Calls itself with the new view, which now carries a holder and takes the reuse
            // branch, so the filling code below serves both paths.
            return this.getView(position, newView, parent);
        }
        holder.nameView.setText(item.getName());
        // The count is turned into a string first; setText(int) would read the number as a
        // resource id.
        holder.countView.setText(item.count + "");


        // The icon name is the item id with spaces replaced: "iron ore" maps to
        // "icon/iron_ore.png".
        String iconPath = "icon/" + item.id.replace(" ", "_") + ".png";
        FileUtils.setBackgroundFromAsset(holder.iconView, iconPath);
        return convertView;
    }

    /**
     * 获取物品项
     *
     * @param position 位置
     * @return 物品项
     */
    private StoreItem getStoreItem(final int position) {
        return items.get(position);
    }

}
