/*
 * Timed, optionally repeating action with resource requirements and a seen flag. complete() marks
 * it seen, runs onComplete and starts a timer of duration seconds. When the timer fires,
 * QuestTimerTask clears the running state and runs onFinish. While repeat is set, it then calls
 * complete() again, closing the loop. The onChange runnable is told when the timer starts, is
 * cancelled or held, and when highlighting changes. Requirements are read from the State taken
 * from the engine at construction.
 */
package cn.elmeto.adr.module.component;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.callback.StatsFormatter;
import cn.elmeto.adr.module.storage.State;
import cn.elmeto.tools.GsonHolder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class Quest {
    private boolean locked;
    public String title = "unknow";
    public int progress = 0;
    public boolean running = false;
    public boolean visible = true;
    /**
     * -1 whenever no timer is scheduled; otherwise the wall-clock millis at which startTimer
     * scheduled it.
     */
    public long startTime = -1;
    Runnable onFinish = null;
    boolean repeat = false;
    private Runnable onChange = null;
    private boolean highlighted = false;
    private int slot = -1;
    /**
     * One task object per quest, so cancelTimer hands the engine the same instance that startTimer
     * scheduled.
     */
    private Runnable timerTask = new QuestTimerTask(this);
    public String key;
    public String description;
    private Runnable onComplete;
    public float duration;
    public Map<String, Integer> requirements;
    private GameEngine engine;
    private State state;

    /**
     * GameEngine.getEngine() must already return an engine here, since getState is called on it at
     * once.
     */
    public Quest(String key, String description, Runnable onComplete, float duration) {
        this.key = key;
        this.description = description;
        this.onComplete = onComplete;
        this.duration = duration;
        this.requirements = null;
        this.engine = GameEngine.getEngine();
        this.state = this.engine.getState();
    }

    public Quest(String key, String description, Runnable onComplete, float duration, String requirements) {
        this(key, description, onComplete, duration);
        Type type = new RequirementsToken(this).getType();
        // Parses a JSON object into the map through Gson, e.g. {"wood":10} gives wood mapped to
        // 10.
        this.requirements = GsonHolder.getGson().fromJson(requirements, type);
    }

    public Quest(String key, String description, Runnable onComplete, Map<String, Integer> requirements) {
        // Duration is 0, so quests built this way never schedule a timer in startTimer.
        this(key, description, onComplete, 0);
        this.requirements = requirements;
    }

    public final int getSlot() {
        return slot;
    }

    public final void setSlot(int num) {
        slot = num;
    }

    public final void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    public final void setRepeat(boolean repeat) {
        this.repeat = repeat;
        // Switching repeat on while idle fires complete() at once, which starts the repeat loop.
        if (repeat && !running) {
            complete();
        }
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        notifyChanged();
    }

    public final boolean checkRequirements() {
        // A locked quest, or one with no requirements, always passes.
        if (locked || requirements == null || requirements.size() <= 0) {
            return true;
        }
        Map<String, Integer> shortfall = new HashMap<String, Integer>();
        boolean inWorld = GameEngine.isWorld();
        boolean passed = true;
        for (Map.Entry<String, Integer> entry : requirements.entrySet()) {
            String key = entry.getKey();
            int min = entry.getValue();
            // Outfit counts are checked while in the world, stores otherwise. E.g. min 10 with 4
            // held records a shortfall of 6 for that key.
            int val = inWorld ? state.outfit.get(key) : state.stores.get(key);
            if (val < min) {
                shortfall.put(key, min - val);
                passed = false;
            }
        }

        // Every missing amount is shown together before false is returned.
        if (!passed) {
            String[] message = StatsFormatter.format(shortfall);
            engine.showLines(message);
        }

        return passed;
    }

    public final void hold() {
        // Holds the quest running without any scheduled timer, and startTime stays -1, so clicks
        // are ignored until running is cleared. Listeners are told of the running state last.
        cancelTimer();
        running = true;
        notifyChanged();
    }

    public final void startTimer() {
        // Duration is in seconds: 2.5f becomes a 2500 ms delay. Zero or negative does nothing, so
        // running stays false.
        if (duration > 0) {
            GameEngine.schedule(timerTask, (long) (duration * 1000));
            startTime = System.currentTimeMillis();
            running = true;
            notifyChanged();
        }
    }

    public final void lock() {
        locked = true;
    }

    public final void unlock() {
        locked = false;
    }

    public final void complete() {
        markSeen();
        GameEngine.playButtonClick();
        // The action runs before the timer starts, so any changes it makes are in place once the
        // quest shows as running.
        if (onComplete != null) {
            onComplete.run();
        }
        startTimer();
    }

    public final void cancelTimer() {
        // The same task object is cancelled as was scheduled; running and startTime are reset even
        // if nothing was pending.
        engine.cancelTask(timerTask);
        running = false;
        startTime = -1;
        notifyChanged();
    }

    public final void notifyChanged() {
        if (onChange != null) {
            onChange.run();
        }
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    public final boolean isUnseen() {
        return state.seens.isNotSeen(key);
    }

    public final void markSeen() {
        state.seens.setSeen(key);
    }
}
