/*
 * Periodic income source: a level, a delay and timer, and resource amounts per store key. It can
 * be built as a scaled copy, compared and loaded from JSON.
 */
package cn.elmeto.adr.module.storage.model;

import cn.elmeto.tools.GsonHolder;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class IncomeItem {

    public int level=0;
    public String name;
    public Map<String, Integer> stores=new HashMap<>();
    public int delay=0;
    public int timeLeft = 0;

    public IncomeItem() {
    }

    public IncomeItem(IncomeItem src, int times) {
        // copy of a template item with every store amount multiplied by times

        level = src.level;
        name = src.name;
        delay = src.delay;
        timeLeft = src.timeLeft;

        for (Map.Entry<String, Integer> entry : src.stores.entrySet()) {
            String key = entry.getKey();
            int value = entry.getValue();

            stores.put(key, value * times);
        }
    }

    /**
     * Compares the level, then only the keys of with. For example, this {wood:5, fur:2} equals
     * with {wood:5}. A key missing here gives null, so the values do not match and the result is
     * false.
     */
    public boolean eq(IncomeItem with) {

        if (level == with.level) {
            for (Map.Entry<String, Integer> test : with.stores.entrySet()) {

                if (!Objects.equals(stores.get(test.getKey()), test.getValue())) {
                    return false;
                }
            }

            return true;
        }

        return false;

    }

    public void setStores(String val) {
        Type type = new TypeToken<Map<String, Integer>>() {
        }.getType();
        // Replaces the whole stores map with the parsed one instead of merging into it.
        stores = GsonHolder.getGson().fromJson(val, type);
    }
}
