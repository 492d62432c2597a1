/*
 * Package-private name, description and id of a perk, with no methods.
 */
package cn.elmeto.adr.module.storage.model;

public class PerkItem {
    String name;
    String desc;
    String id;
}
