/*
 * Pairs a store id with a count. It turns a whole id-to-count map into a list of such pairs and
 * gets the display name from Translator.
 */
package cn.elmeto.adr.module.storage.model;

import cn.elmeto.tools.Translator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreItem {

    public String id;
    public int count;

    public StoreItem(String id, int count) {
        this.id = id;
        this.count = count;
    }

    /**
     * The list follows the map's iteration order, and an empty map gives an empty list.
     */
    public static List<StoreItem> mapToList(Map<String, Integer> store) {
        List<StoreItem> list=new ArrayList<StoreItem>();

        for (Map.Entry<String, Integer> entry : store.entrySet()) {
            list.add(new StoreItem(entry.getKey(),entry.getValue()));
        }

        return list;
    }

    public String getName() {
        return Translator.translate(id);
    }

}
