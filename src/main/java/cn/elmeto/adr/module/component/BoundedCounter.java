/*
 * Labelled integer with an upper limit max, stepped by increase and decrease. A step plays a click
 * sound, or a failure sound when the value already sits at max (or at 0 for decrease). When a
 * CounterListener is set, it receives the request and the value is left for it to change.
 */
package cn.elmeto.adr.module.component;

import cn.elmeto.adr.module.GameEngine;

import java.util.List;

public abstract class BoundedCounter {
    public String label;
    public int value;
    public int max;
    private CounterListener listener;

    public abstract List<String> getLines();

    public void increase(int num) {
        if (value < max) {
            GameEngine.playButtonClick();
            if (listener != null) {
                // The listener replaces the default step entirely, so no clamping happens on this
                // path.
                listener.onIncrease(num, this);
            } else {
                value += num;
                // Default path clamps at max: value 8, max 10, increase(5) gives 13, then 10.
                if (value > max) {
                    value = max;
                }
            }
        } else {
            GameEngine.playActionFailed();
        }
    }

    public final void setListener(CounterListener listener) {
        this.listener = listener;
    }

    public final void decrease(int number) {
        if (value > 0) {
            GameEngine.playButtonClick();
            if (listener != null) {
                listener.onDecrease(number, this);
            } else {
                value -= number;
                // Default path clamps at 0: value 2, decrease(5) gives -3, then 0.
                if (value < 0) {
                    value = 0;
                }
            }
        } else {
            GameEngine.playActionFailed();
        }
    }
}
