/*
 * Adds terrain and two distance bounds to a BaseEvent, read from JSON.
 */
package cn.elmeto.adr.module.event.model;

public class EncounterEvent extends BaseEvent {

    public String terrain;
    public int dMin;
    public int dMax;
}
