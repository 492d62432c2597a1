/*
 * Holds an item's display texts and computes what it costs at a given level. getCost merges the
 * flat cost map with the per-level ncost map, and getToolTip turns that result into localized text
 * for the item's current level.
 */
package cn.elmeto.adr.module.storage.model;

import android.text.TextUtils;

import cn.elmeto.adr.module.LocalizedBase;

import java.util.HashMap;
import java.util.Map;

public class BaseItem extends LocalizedBase {

    public String name;
    public String type;
    public String button;
    /**
     * Defaults to no limit, so getToolTip shows the "done" text only once a smaller maximum has
     * been set.
     */
    public int maximum = Integer.MAX_VALUE;
    public String helpMsg;
    public String buildMsg;
    public String maxMsg;
    public String availableMsg;

    public HashMap<String, Integer> cost=null;
    /**
     * Per-level amounts, scaled by the level in getCost and added on top of cost.
     */
    public HashMap<String, Integer> ncost = null;

    public HashMap<String,Integer> getCost(int currentLevel) {

        HashMap<String,Integer> fcost;

        // Without ncost the item's own cost map is returned, not a copy, so a caller that changes
        // the result changes the item; it can be null.
        if(ncost == null) {
            fcost=cost;
        } else {

            // A fresh map keeps cost itself unchanged by the additions below.
            fcost = new HashMap<String, Integer>();

            if(cost!=null) {
                for (Map.Entry<String, Integer> entry : cost.entrySet()) {
                    fcost.put(entry.getKey(), entry.getValue());
                }
            }


            // At level 0 or below only the flat cost is returned.
            if(ncost!=null && currentLevel>0) {
                for(Map.Entry<String, Integer> entry : ncost.entrySet()) {
                    String key=entry.getKey();
                    int value = entry.getValue();

                    int cst=entry.getValue();

                    // above level 5 the per-level cost grows exponentially
                    if(currentLevel>5) {

                        // For example, at level 7 the factor is (int)(7 * 1.2^2) = (int)10.08 =
                        // 10, so ncost wood 10 adds 100; with cost wood 50 the total is 150. At
                        // level 3 it adds 30, for a total of 80.
                        int cr=(int)(currentLevel*Math.pow(1.2,currentLevel-5));
                        cst*=cr;
                    } else {
                        cst*=currentLevel;
                    }

                    // Amounts for the same key are summed rather than replaced.
                    if(fcost.containsKey(key)) {
                        fcost.put(key,fcost.get(key)+cst);
                    } else {
                        fcost.put(key,cst);
                    }
                }
            }
        }

        return fcost;
    }

    public String getToolTip(int level) {
        String ret;
        if(level>=maximum) {
            ret=__("done");
        } else {
            HashMap<String, Integer> fcost=getCost(level);
            ret = __("need: ");
            // An item with neither cost nor ncost has nothing to list.
            if(fcost!=null) {
                for(HashMap.Entry<String, Integer> entry : fcost.entrySet()) {
                    ret+=__(entry.getKey())+"x"+entry.getValue()+" ";
                }
            }
        }

        // The help text is appended on its own line in both branches.
        if(!TextUtils.isEmpty(helpMsg))
            ret+="\r\n"+__(helpMsg);

        return ret;
    }

    public boolean isCarrable() {
        return "weapon".equals(type) || "tool".equals(type);
    }

}
