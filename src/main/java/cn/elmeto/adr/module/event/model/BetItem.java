/*
 * Plain data for a bet, filled field by field from JSON.
 */
package cn.elmeto.adr.module.event.model;

import java.util.Map;

public class BetItem {

    public float ratio;
    public Map<String, Integer> reward;
    public String notification;
    public float delay;
}
