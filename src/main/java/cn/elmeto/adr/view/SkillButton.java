package cn.elmeto.adr.view;

import android.content.Context;

import cn.elmeto.adr.module.component.Quest;

/**
 * 任务/说明类技能按钮
 */
public final class SkillButton extends ActionItemView {

    /**
     * 构造函数
     *
     * @param ctx        调用者的上下文
     * @param questModel 技能的数据模型
     */
    public SkillButton(final Context ctx, final Quest questModel) {
        // Adds no behaviour; ButtonAdapter casts recycled rows to this type.
        super(ctx, questModel);
    }
}
