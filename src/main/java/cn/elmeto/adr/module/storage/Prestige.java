/*
 * Carries part of the stores across a prestige reset. save keeps a reduced copy of the stores plus
 * the score, and collectStores later merges that copy into another Stores once and then empties
 * it. The reduction follows the static table read by loadData: each listed store is divided by a
 * random divisor picked by its type, and stores missing from the table are dropped.
 */
package cn.elmeto.adr.module.storage;

import android.content.Context;

import cn.elmeto.tools.FileUtils;
import cn.elmeto.tools.GsonHolder;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Prestige {
    /**
     * Shared by every instance; until loadData fills it, getStores returns its input unchanged.
     */
    public static List<StoresMapItem> storesMap = null;          // 转生股权数据
    public State.Stores preStores;       // 转生股权数据
    public long preScore = 0;               // 转生分数

    // 按类型生成随机除数，结果为 0 时取 1
    public double randGen(String type) {
        double ret = 1;
        // Unknown types keep the divisor 1. Example: "w" drawing 7 gives floor(7/2) = 3; "a" can
        // reach 100.
        switch (type) {
            case "g":
                ret = Math.floor(Math.random() * 10);  // 0 ~ 9
                break;
            case "w":
                ret = Math.floor((Math.floor(Math.random() * 10))/2);
                break;
            case "a":
                ret =  Math.ceil((Math.random() * 10) * Math.ceil((Math.random() * 10)));
                break;
        }
        return ret != 0 ? ret : 1;
    }

    static public void loadData(Context context) {
        String json = FileUtils.readAssetFile("prestige.json", context);
        Type listType = new TypeToken<List<StoresMapItem>>() {
        }.getType();
        storesMap = GsonHolder.getGson().fromJson(json, listType);
    }

    public void collectStores(State.Stores stores) {
        if (preStores != null && preStores.getMap() != null) {
            stores.addMap(preStores.getMap());
            preStores.clear();
        }
    }


    public State.Stores getStores(State.Stores stores, boolean isClearOld) {
        State.Stores ret = new State.Stores();
        if(storesMap!=null  && storesMap.size()>0) {
            for (StoresMapItem item : storesMap) {
                int num = 0;
                double div = 1.0;
                if (isClearOld) {
                    div = randGen(item.type);
                }
                // The int cast truncates: 25 with a divisor of 4 becomes 6.
                num =  (int)(stores.get(item.store) / div);
                ret.set(item.store, num);
            }
            return ret;
        }
        // Without a table the same object is returned, not a copy.
        return stores;
    }

    public boolean hasPreStore() {
        return (preStores != null && preStores.getMap().size() > 0);
    }

    static public class StoresMapItem {
        String store;
        String type;
    }


    public void save(State.Stores stores, long score) {
        preStores = getStores(stores, true);
        preScore = score;
    }

}
