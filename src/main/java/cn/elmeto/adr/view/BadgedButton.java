/*
 * Cooldown button that also shows the model's slot number as a badge before running the base
 * refresh.
 */
package cn.elmeto.adr.view;

import android.content.Context;

import cn.elmeto.adr.module.component.Quest;

/**
 * 背包类道具按钮
 */
public final class BadgedButton extends CooldownButton {

    /**
     * 构造函数
     *
     * @param ctx        调用者上下文
     * @param actionItem 行为项数据模型
     */
    public BadgedButton(final Context ctx, final Quest actionItem) {
        super(ctx, actionItem);
    }

    @Override
    public void refresh() {
        int slot = model.getSlot();
        // Slot 0 still shows a badge reading 0; only a negative slot hides the badge.
        if (slot >= 0) {
            setBadge(slot);
        } else {
            hideBadge();
        }
        super.refresh();
    }
}
