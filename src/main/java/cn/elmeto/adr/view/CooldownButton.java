package cn.elmeto.adr.view;

import android.content.Context;
import android.view.View;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.component.Quest;

import com.orhanobut.logger.Logger;

/**
 * Binds a CooldownView to a Quest. refresh copies the quest's label, highlight, timer and
 * visibility onto the view, and the quest's change callback is a RefreshTask that calls refresh. A
 * click starts the quest's timer, draws the cooldown and completes the quest, if it is not already
 * running and its requirements pass.
 */
public class CooldownButton extends CooldownView implements View.OnClickListener {

    protected Quest model;
    /**
     * Initialised after the super constructor but before setModel runs, so the callback registered
     * there is never null.
     */
    Runnable refreshTask = new RefreshTask(this);

    /**
     * 构造函数
     *
     * @param ctx        调用者的上下文
     * @param actionItem 行为项数据模型
     */
    public CooldownButton(final Context ctx, final Quest actionItem) {
        super(ctx);
        setModel(actionItem);
        setOnClickListener(this);
    }

    /**
     * Empty and final: nothing happens when the bar drains, and subclasses cannot change that.
     */
    @Override
    protected final void onCooldownFinished() {
    }

    private void restartCooldown() {
        if (model.duration > 0) {
            // duration is in seconds and startTime in milliseconds, so a 2.5 second duration
            // starting at 10000 ends at 12500.
            startCooldown(model.startTime, model.startTime + (long) (model.duration * 1000));
        }
    }

    public void refresh() {
        setLabel(model.description);
        setFlat(model.isHighlighted());

        // A startTime of 0 or less means there is no timer, so any bar still drawing is cleared.
        if (model.startTime > 0) {
            restartCooldown();
        } else {
            stopCooldown();
        }

        if (!model.visible) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public final void setModel(final Quest actionItem) {
        model = actionItem;
        model.setOnChange(refreshTask);
        // refresh is virtual, so a subclass override such as BadgedButton's already runs during
        // construction.
        refresh();
    }

    @Override
    public void onClick(final View v) {
        Logger.d(model.description + " clicked");
        // A click while the quest is running does nothing and plays no sound.
        if (!model.running) {
            if (model.checkRequirements()) {
                model.startTimer();
                restartCooldown();

                model.complete();

            } else {
                GameEngine.playButtonFailed();
            }
        }
    }
}
