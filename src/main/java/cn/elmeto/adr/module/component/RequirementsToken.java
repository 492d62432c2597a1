/*
 * Gson TypeToken that captures Map<String, Integer>, so requirement JSON parses into that map
 * type.
 */
package cn.elmeto.adr.module.component;

import java.util.Map;

final class RequirementsToken extends com.google.gson.reflect.TypeToken<Map<String, Integer>> {
    final Quest quest;

    RequirementsToken(Quest quest) {
        this.quest = quest;
    }
}
