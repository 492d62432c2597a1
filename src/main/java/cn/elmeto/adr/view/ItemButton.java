package cn.elmeto.adr.view;

import android.content.Context;

import cn.elmeto.adr.module.component.Quest;

/**
 * 道具/语言/点名 类按钮
 */
public final class ItemButton extends ActionItemView {

    /**
     * 构造函数
     *
     * @param ctx        调用者上下文
     * @param actionItem 行为项数据模型
     */
    public ItemButton(final Context ctx, final Quest actionItem) {
        // Adds no behaviour; ItemAdapter casts recycled rows to this type.
        super(ctx, actionItem);
    }
}
