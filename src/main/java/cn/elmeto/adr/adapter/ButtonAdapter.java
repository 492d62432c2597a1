/*
 * Supplies SkillButton rows for a list from the Quest entries kept by MapAdapter, which handles
 * storage, ordering and lookup; this class only builds a row view or rebinds one.
 */
package cn.elmeto.adr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.view.SkillButton;

/**
 * 技能数据适配器
 */
public final class ButtonAdapter extends MapAdapter {

    /**
     * 构造函数
     *
     * @param context 绑定位置，用于获取上下文
     */
    public ButtonAdapter(final Context context) {
        super(context);
    }

    /**
     * 获取视图
     *
     * @param position    位置
     * @param convertView 已经构造好的视图
     * @param parent      父视图容器
     * @return 新构造的视图
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The entry is found by walking the map in insertion order, and it is null for a position
        // past the end.
        Quest entry = getEntry(position);
        SkillButton button;
        // A recycled view must be a SkillButton made here, because the else branch casts it and
        // rebinds it to the new entry instead of building a new one.
        if (convertView == null) {
            button = new SkillButton(context, entry);
            button.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        } else {
            button = (SkillButton) convertView;
            button.setComponent(entry);
        }
        return button;
    }
}
