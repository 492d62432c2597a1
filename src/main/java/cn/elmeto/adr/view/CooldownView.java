/*
 * Rounded button frame that draws a draining cooldown bar over its inflated label and badge.
 * startCooldown records a start and end time in milliseconds and starts a CooldownTicker, which
 * redraws every 50 ms. onDraw asks getProgress for the fraction left and covers part of the inner
 * rectangle in black. Geometry and text size come from the view's size in onSizeChanged, which
 * must run before onDraw can use the rectangles. In flat mode the bar and inner border are
 * skipped, and only the translucent fill and the outer border are drawn.
 */
package cn.elmeto.adr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elmeto.tools.FileUtils;
import cn.elmeto.tools.Translator;

import org.zallatec.adr.R;

public class CooldownView extends RelativeLayout {

    Handler handler = new Handler();
    /**
     * True while a ticker chain is reposting itself; startCooldown checks it so that a second
     * chain is not posted.
     */
    boolean running = false;
    private Runnable tick = new CooldownTicker(this);
    protected TextView labelView;

    private TextView badgeView;
    private boolean flat = false;
    protected int width;
    protected int height;
    protected float textSize;
    private float cornerRadius;
    private float inset;
    private float strokePadding;
    private RectF outerRect;
    private RectF innerRect;
    private RectF progressRect;
    private Paint borderPaint, fillPaint, progressPaint;
    protected String label;
    private long startTime, endTime;

    /**
     * 构造函数
     *
     * @param ctx 调用者的上下文
     */
    public CooldownView(final Context ctx) {
        super(ctx);
        // A RelativeLayout skips onDraw by default; this turns drawing on so the frame and bar
        // appear.
        setWillNotDraw(false);

        inflate(getContext(), R.layout.view_cooldown_btn, this);
        labelView = (TextView) findViewById(R.id.text);
        badgeView = (TextView) findViewById(R.id.badge);

        borderPaint = new Paint();
        // The fill and progress paints are copied from the border paint while it still has default
        // settings, so the colours and styles set below stay separate.
        fillPaint = new Paint(borderPaint);
        progressPaint = new Paint(borderPaint);

        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);

        fillPaint.setStyle(Paint.Style.FILL);
        // Translucent black for the fill; the progress paint below is opaque black.
        fillPaint.setColor(0xa1000000);

        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.BLACK);
    }

    float getProgress() {
        if (startTime > 0 && endTime > 0) {
            float progress;
            long now = System.currentTimeMillis();
            // Fraction of the cooldown still to go: start 1000, end 3000 and now 2000 give 0.5.
            // Once it reaches 0, both times are reset to -1, so later calls return 0 without
            // reading the clock.
            progress = 1f * (endTime - now) / (endTime - startTime);
            if (progress <= 0) {
                startTime = -1;
                endTime = -1;
                return 0;
            }
            return progress;
        }
        return 0f;
    }

    public final void setBadge(final int badge) {
        badgeView.setText("" + badge);
        badgeView.setVisibility(View.VISIBLE);
    }

    public final void startCooldown(final long start, final long end) {
        startTime = start;
        endTime = end;
        // The times are overwritten either way, so calling this again while the chain runs only
        // retargets the running ticker.
        if (!running) {
            post(tick);
        }
        invalidate();
    }

    public final void setLabel(final String text) {
        this.label = text;
        labelView.setText(Translator.translate(this.label));
    }

    public final void setFlat(final boolean isFlat) {
        flat = isFlat;
    }

    protected void onCooldownFinished() {
    }

    public final void stopCooldown() {
        startTime = endTime = -1;
        // Cancels the next tick the ticker posted on handler and marks the chain as stopped.
        handler.removeCallbacks(tick);
        running = false;
        clearAnimation();
        invalidate();
    }

    public final void emphasize() {
        labelView.setTypeface(null, Typeface.BOLD);
    }

    public final void hideBadge() {
        badgeView.setVisibility(View.GONE);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (flat) {
            canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, fillPaint);
        } else {
            float progress = getProgress();
            if (progress > 0) {
                canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, fillPaint);
                // The black rectangle runs from this point to the right edge, so at 0.75 the right
                // quarter is black, and the black grows leftward as time runs out.
                progressRect.left = (int) (innerRect.left + innerRect.width() * progress);
                canvas.drawRect(progressRect, progressPaint);
            }
            canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, borderPaint);
        }
        // The outer border is drawn in every mode.
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, borderPaint);
        super.onDraw(canvas);
    }

    /**
     * Called when the size of the view changes
     *
     * @param w    new width
     * @param h    new height
     * @param oldw old width
     * @param oldh old height
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the previous geometry.
        if (w == 0 || h == 0) {
            return;
        }
        width = w;
        height = h;
        // Label text is 45 percent of the height, converted to sp because setTextSize(float) takes
        // sp.
        textSize = FileUtils.pxToSp(getContext(), 0.45f * h);
        // height is an int, so height / 5 truncates: 62 px gives a radius of 12, an inset of 6, a
        // strokePadding of 0.75 and a stroke width of 1.5. The outer rectangle sits half a stroke
        // inside the edges, so the stroke stays within the view.
        cornerRadius = height / 5;
        inset = cornerRadius / 2;
        strokePadding = inset / 8;
        borderPaint.setStrokeWidth(strokePadding * 2);
        outerRect = new RectF(strokePadding, strokePadding, width - strokePadding, height - strokePadding);
        innerRect = new RectF(inset, inset, width - inset, height - inset);
        progressRect = new RectF(innerRect);

        if (labelView != null) {
            labelView.setTextSize(textSize);
            labelView.setText(Translator.translate(label));
        }
    }

}
