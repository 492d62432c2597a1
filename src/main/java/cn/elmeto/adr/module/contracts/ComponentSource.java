/*
 * Supplies a map of quests, keyed by name, in insertion order.
 */
package cn.elmeto.adr.module.contracts;

import cn.elmeto.adr.module.component.Quest;

import java.util.LinkedHashMap;

public interface ComponentSource {
    LinkedHashMap<String, Quest> getComponents();
}
