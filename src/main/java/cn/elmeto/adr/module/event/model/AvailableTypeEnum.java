/*
 * Names the button requirement kinds; lookup lowercases the name, and an unknown name makes
 * valueOf throw.
 */
package cn.elmeto.adr.module.event.model;

enum AvailableTypeEnum {
    perk,
    noperk,
    maxstore,
    minstore,
    achievement,
    noachievement;

    public static AvailableTypeEnum getType(String name) {
        return valueOf(name.toLowerCase());
    }
}
