/*
 * Maps outside event names to constants regardless of case, returning unknown for any name it
 * cannot match, including null.
 */
package cn.elmeto.adr.module.event.model;

public enum OutsideEventTypeEnum {
    trap,
    fire,
    sickness,
    plaque_healed,
    plaque_death,
    beast,
    citycleared,
    unknown;

    public static OutsideEventTypeEnum getType(String name) {
        try {
            return valueOf(name.toLowerCase());
        } catch (Exception e) {
            return unknown;
        }
    }
}
