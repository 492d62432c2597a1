/*
 * Keeps events keyed by id in a shared map that each load replaces wholesale from JSON, and reads
 * them back by id.
 */
package cn.elmeto.adr.module.event.data;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.event.model.BaseEvent;
import cn.elmeto.tools.FileUtils;
import cn.elmeto.tools.GsonHolder;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class Setpieces {

    public static LinkedHashMap<String, BaseEvent> mMap = new LinkedHashMap<>();

    /**
     * Returns null for an id that is not in the map.
     */
    public static BaseEvent getById(String setpieceId) {
        if (mMap.containsKey(setpieceId)) {
            return mMap.get(setpieceId);
        }
        return null;
    }

    public static void load() {
        loadFromAssets("setpieces.json");
    }

    public static void load(String json) {
        // Asking for LinkedHashMap makes Gson keep the ids in the order the JSON lists them.
        Type type = new TypeToken<LinkedHashMap<String, BaseEvent>>() {
        }.getType();
        mMap = GsonHolder.getGson().fromJson(json, type);
    }

    public static void loadFromAssets(String fileName) {
        String json = FileUtils.readAssetFile(fileName, GameEngine.getActivity());
        load(json);
    }
}
