/*
 * Base adapter that keeps its rows in a LinkedHashMap keyed by string, so list order is insertion
 * order. Subclasses add only getView, using context and getEntry. The map starts empty, so
 * getCount is 0 until setEntries replaces it and notifies the list.
 */
package cn.elmeto.adr.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.elmeto.adr.module.component.Quest;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapAdapter extends BaseAdapter {

    protected Context context;
    protected LinkedHashMap<String, Quest> entries;

    /**
     * 构造函数
     *
     * @param ctx 调用者上下文
     */
    public MapAdapter(final Context ctx) {
        context = ctx;
        entries = new LinkedHashMap<String, Quest>();
    }

    /**
     * 获取指定位置的数据实体
     *
     * @param position 获取数据的位置
     * @return 指定位置的数据实体
     */
    public final Quest getEntry(final int position) {
        // Position is reached by iterating from the start, so each lookup takes time proportional
        // to the position. With keys a, b and c, position 1 yields b's Quest, and a negative or
        // too-large position yields null.
        int i = 0;
        Quest result = null;
        for (Map.Entry<String, Quest> entry : entries.entrySet()) {
            if (i == position) {
                result = entry.getValue();
                break;
            }
            i++;
        }
        return result;
    }

    /**
     * 更新指定的数据集合
     *
     * @param newEntries 需要填充的有序键值对
     */
    public final void setEntries(final LinkedHashMap<String, Quest> newEntries) {
        // The caller's map becomes the data set itself, and observers are then told to redraw.
        entries = newEntries;
        notifyDataSetChanged();
    }

    /**
     * 获取当前数据集大小
     *
     * @return 当前数据集大小
     */
    @Override
    public int getCount() {
        return entries.size();
    }

    /**
     * 按位置获取指定数据项
     *
     * @param position 获取数据的位置
     * @return 返回指定位置的数据项
     */
    @Override
    public Object getItem(final int position) {
        return getEntry(position);
    }

    /**
     * 使位置对应一个id，为了重载
     *
     * @param position 获取数据的位置
     * @return 位置对应的id
     */
    @Override
    public long getItemId(final int position) {
        // Ids are positions, so they shift whenever entries are inserted or removed.
        return position;
    }
}
