/*
 * Maps onLoad action names to constants; matching ignores case, and an unknown or null name yields
 * unknown instead of an exception.
 */
package cn.elmeto.adr.module.event.model;

public enum OnloadTypeEnum {
    deer,
    outside,
    thieves,
    exchange,
    mark,
    dungeon,
    mine,
    perk,
    notify,
    water,
    outpost,
    ship,
    cache,
    achievement,
    unknown;

    public static OnloadTypeEnum getType(String name) {
        try {
            return valueOf(name.toLowerCase());
        } catch (Exception e) {
            return unknown;
        }
    }
}
