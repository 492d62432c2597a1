/*
 * Holds one shared array of events, filled from a JSON asset and read by index or at random; every
 * lookup returns null until a load has run.
 */
package cn.elmeto.adr.module.event.data;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.event.model.BaseEvent;
import cn.elmeto.tools.FileUtils;
import cn.elmeto.tools.GsonHolder;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class Encounter {

    private static BaseEvent[] mArray = null;

    public static BaseEvent[] get() {
        return mArray;
    }

    public static BaseEvent getByIndex(int index) {
        if ((mArray != null) && (mArray.length > index)) {
            return mArray[index];
        }
        return null;
    }

    public static BaseEvent getRandom() {
        if ((mArray != null) && (mArray.length > 0)) {
            // Math.random is below 1, so the index stays below the length: with 4 events, 0.99
            // gives 3.96, truncated to 3.
            int index = (int) (Math.random() * mArray.length);
            return mArray[index];
        }
        return null;
    }

    public static void load() {
        loadFromAssets("encounter.json");
    }

    public static void load(String json) {
        Type type = new TypeToken<BaseEvent[]>() {
        }.getType();
        // Replaces the whole array, so events from an earlier load are dropped.
        mArray = GsonHolder.getGson().fromJson(json, type);
    }

    public static void loadFromAssets(String fileName) {
        String json = FileUtils.readAssetFile(fileName, GameEngine.getActivity());
        load(json);
    }
}
