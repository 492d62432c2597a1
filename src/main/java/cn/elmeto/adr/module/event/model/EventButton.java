/*
 * Describes a clickable choice in an event scene, read from JSON. isAvailable walks the available
 * map, whose keys name requirement kinds and whose values list names with amounts, and hands each
 * group to checkAvailableType to test against the current game state. getCostStr turns the cost
 * map into display text, and makeLeaveButton builds a ready-made button leading to the end scene.
 */
package cn.elmeto.adr.module.event.model;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.storage.State;
import cn.elmeto.tools.GsonHolder;
import cn.elmeto.tools.Translator;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class EventButton {

    public String text;
    public Map<String, Integer> cost;
    public String notification;
    public String perk;
    public Map<String, Integer> reward;
    public Map<String, Map<String, Integer>> available;
    /**
     * Keys are floats; the buttons built in this code map 1 to end.
     */
    public Map<Float, String> nextScene;

    private static EventButton fromJson(String json) {
        return GsonHolder.getGson().fromJson(json, EventButton.class);
    }

    private boolean checkAvailableType(String key, Map<String, Integer> requirements) {
        State state = GameEngine.getEngine().getState();
        // A kind key outside the enum throws out of isAvailable instead of failing the check.
        AvailableTypeEnum type = AvailableTypeEnum.getType(key);
        for (Entry<String, Integer> requirement : requirements.entrySet()) {
            String name = requirement.getKey();
            switch (type) {
                case perk:
                    if (!state.hasPerk(name)) {
                        return false;
                    }
                    break;
                case noperk:
                    if (state.hasPerk(name)) {
                        return false;
                    }
                    break;
                // maxstore is exclusive: with a limit of 10 wood, 9 passes and 10 fails.
                case maxstore:
                    if (state.stores.get(name) >= requirement.getValue()) {
                        return false;
                    }
                    break;
                // minstore is inclusive: with 10 wood required, 10 passes and 9 fails.
                case minstore:
                    if (state.stores.get(name) < requirement.getValue()) {
                        return false;
                    }
                    break;
                case achievement:
                    if (!state.hasAchievement(name)) {
                        return false;
                    }
                    break;
                case noachievement:
                    if (state.hasAchievement(name)) {
                        return false;
                    }
                    break;
            }
        }
        return true;
    }

    public static EventButton makeLeaveButton() {
        // Gson reads the nextScene key '1' as the float 1.0.
        String json = "{'text':'leave','cooldown':1,'nextScene':{'1':'end'}}";
        return fromJson(json);
    }

    public String getCostStr() {
        String costStr = "";
        if ((this.cost == null) || (this.cost.size() <= 0)) {
            return costStr;
        }
        for (Entry<String, Integer> containerEntry : this.cost.entrySet()) {
            // Each entry adds the translated name, x, the count and a space, so {fur: 10} gives
            // the fur text then x10, followed by a trailing space.
            costStr = costStr + Translator.translate(containerEntry.getKey()) + "x"
                    + containerEntry.getValue() + " ";
        }
        return costStr;
    }

    public boolean isAvailable() {
        // Every requirement group must pass; a null or empty map leaves the button available.
        if ((this.available != null) && (this.available.size() > 0)) {
            Iterator<Entry<String, Map<String, Integer>>> it = this.available.entrySet()
                    .iterator();
            while (it.hasNext()) {
                Entry<String, Map<String, Integer>> requirementEntry = it.next();
                if (!checkAvailableType(requirementEntry.getKey(),
                        requirementEntry.getValue())) {
                    return false;
                }
            }
        }
        return true;
    }
}
