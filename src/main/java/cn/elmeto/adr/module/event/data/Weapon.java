/*
 * Describes one weapon and keeps every weapon in a shared map keyed by id, which a load from JSON
 * replaces as a whole.
 */
package cn.elmeto.adr.module.event.data;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.tools.FileUtils;
import cn.elmeto.tools.GsonHolder;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Weapon {

    public static Map<String, Weapon> weapons = new HashMap<>();

    public String verb;
    public String type;
    /**
     * Name-to-count pairs read straight from the JSON.
     */
    public Map<String, Integer> cost;
    public int damage;
    public float cooldown;

    /**
     * Gives null for an id that was not in the last loaded JSON.
     */
    public static Weapon getById(String weaponId) {
        return weapons.get(weaponId);
    }

    public static void load() {
        loadWeaponsFromAssets("weapon.json");
    }

    public static void loadWeapons(String json) {
        Type type = new TypeToken<Map<String, Weapon>>() {
        }.getType();
        // Earlier entries are dropped, not merged.
        weapons = GsonHolder.getGson().fromJson(json, type);
    }

    public static void loadWeaponsFromAssets(String fileName) {
        String json = FileUtils.readAssetFile(fileName, GameEngine.getActivity());
        loadWeapons(json);
    }
}
