/*
 * Models an event loaded from JSON and decides from the current game state whether it may start,
 * by testing each condition in available in turn and stopping at the first that fails.
 */
package cn.elmeto.adr.module.event.model;

import android.text.TextUtils;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.storage.State;

import java.util.Map;

public class BaseEvent {

    public String title;
    public EventAvailableItem available;
    public Map<String, EventScene> scenes;

    // range holds [lower, upper]; a value is in range when lower < value <= upper
    private boolean outOfRange(int[] range, int value) {
        // A missing range, or one without exactly two bounds, never excludes a value; with [0,
        // 10], 0 and 11 are out while 1 to 10 pass.
        if ((range != null) && (range.length == 2)) {
            return (value <= range[0]) || (value > range[1]);
        }
        return false;
    }

    public boolean isAvailable() {
        if (available != null) {
            State state = GameEngine.getEngine().getState();
            // Blocks only when special is thieves and the thieves flag in the game state is not 1;
            // any other special text is ignored.
            if (!(TextUtils.isEmpty(available.special) || !available.special.equals("thieves")
                    || state.game.thieves == 1)) {
                return false;
            } else if (!(TextUtils.isEmpty(available.achievement)
                    || !state.hasAchievement(available.achievement))) {
                return false;
            } else if (!(available.populations == null
                    || !outOfRange(available.populations, state.game.population))) {
                return false;
            } else if (!(available.huts == null
                    || !outOfRange(available.huts, state.buildings.get("hut")))) {
                return false;
            } else if (!(available.traps == null
                    || !outOfRange(available.traps, state.buildings.get("trap")))) {
                return false;
            }
        }
        return true;
    }
}
