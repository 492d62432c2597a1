/*
 * Keeps a shared map of float weights by key, loaded from JSON, and falls back to a neutral weight
 * for missing keys.
 */
package cn.elmeto.adr.module.event.data;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.tools.FileUtils;
import cn.elmeto.tools.GsonHolder;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Weight {

    public static Map<String, Float> weights = new HashMap<>();

    /**
     * A key absent from the loaded map yields 1.0, so an unlisted entry counts the same as one
     * weighted 1.
     */
    public static float getById(String key) {
        if (weights.containsKey(key)) {
            return weights.get(key);
        }
        return 1.0f;
    }

    public static void load() {
        loadWeightsFromAssets("weight.json");
    }

    public static void loadWeights(String json) {
        Type type = new TypeToken<Map<String, Float>>() {
        }.getType();
        // Replaces the map, so keys from an earlier load no longer apply.
        weights = GsonHolder.getGson().fromJson(json, type);
    }

    public static void loadWeightsFromAssets(String fileName) {
        String json = FileUtils.readAssetFile(fileName, GameEngine.getActivity());
        loadWeights(json);
    }
}
