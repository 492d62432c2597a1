/*
 * Adds nothing to ActionItemView; it uses the same layout, refresh and click handling.
 */
package cn.elmeto.adr.view;

import android.content.Context;

import cn.elmeto.adr.module.component.Quest;

public final class SpecialActionItemView extends ActionItemView {
    public SpecialActionItemView(Context context, Quest quest) {
        super(context, quest);
    }
}
