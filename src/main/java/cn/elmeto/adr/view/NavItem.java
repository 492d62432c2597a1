/*
 * Radio button for navigation whose label comes from a StatusPresenter. A click calls submit on
 * it, and CheckAnimListener scales the button when it becomes checked or unchecked.
 */
package cn.elmeto.adr.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;

import cn.elmeto.adr.module.component.StatusPresenter;
import cn.elmeto.tools.Translator;

import org.zallatec.adr.R;

/**
 * 导航按钮
 */
public final class NavItem extends RadioButton implements View.OnClickListener {

    /**
     * Static, so all instances share it; it is used only to measure text at size 20.
     */
    private static final Paint textPaint = new Paint();
    StatusPresenter item;
    private float scale;

    /**
     * 构造函数
     *
     * @param ctx      调用者上下文
     * @param navModel 导航按钮数据模型
     */
    public NavItem(final Context ctx, final StatusPresenter navModel) {
        super(ctx);
        item = navModel;
        setTextColor(0xc0ffffff);
        setTextSize(20f);
        textPaint.setTextSize(20f);
        setBackgroundResource(R.drawable.select_nav_item);
        setButtonDrawable(android.R.color.transparent);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
        setOnClickListener(this);
        fitText();

        setOnCheckedChangeListener(new CheckAnimListener(this));

    }

    private void fitText() {
        String text = Translator.translate(item.getStatus());
        // Squeezes the text to fit 90 units: a label measuring 120 gets scale 0.75, while one
        // measuring 60 would get 1.5 and is capped at 1, so text is never stretched.
        scale = 90f / textPaint.measureText(text);
        if (scale > 1f) {
            scale = 1f;
        }
        setTextScaleX(scale);
        setText(text);
    }

    /**
     * Only the text is replaced; the horizontal scale from the last fitText stays.
     */
    public final void refreshLabel() {
        String text = Translator.translate(item.getStatus());
        setText(text);
    }

    public final void setItem(final StatusPresenter newItem) {
        item = newItem;
        fitText();
    }

    @Override
    public void onClick(final View v) {
        item.submit();
    }
}
