/*
 * Conditions BaseEvent checks; ranges are two-element bounds, and null means no limit on that
 * count.
 */
package cn.elmeto.adr.module.event.model;

public class EventAvailableItem {

    public int[] populations;
    public int[] traps;
    public int[] huts;
    public String achievement;
    public String special;

    public EventAvailableItem() {
        super();
        populations = null;
        traps = null;
        huts = null;
    }
}
