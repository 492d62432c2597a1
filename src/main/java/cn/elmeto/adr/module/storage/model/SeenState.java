/*
 * Tracks each name's status as stored enum ordinals. No entry means never seen, TIPS follows
 * setTipped and SEEN follows setSeen.
 */
package cn.elmeto.adr.module.storage.model;

import java.util.HashMap;

public class SeenState {

    enum SeenStatusType {
        NEVER_SEEN,
        TIPS,
        SEEN
    }

    private HashMap<String, Integer> map = new HashMap<>();

    public boolean isNotSeen(String name) {
        if (isNotTipped(name))
            return true;

        // The key is present here, so the Integer unboxes and the values are compared; a TIPS
        // entry still counts as not seen.
        return map.get(name) != SeenStatusType.SEEN.ordinal();
    }

    public boolean isNotTipped(String name) {
        return !map.containsKey(name);
    }

    public void setSeen(String name) {
        map.put(name, SeenStatusType.SEEN.ordinal());
    }

    public void setTipped(String name) {
        map.put(name, SeenStatusType.TIPS.ordinal());
    }

}
