/*
 * Gson type token that keeps the full generic type Map<String, IncomeItem> at runtime, which
 * erasure would otherwise lose during parsing.
 */
package cn.elmeto.adr.module.scene;

import cn.elmeto.adr.module.storage.model.IncomeItem;

import java.util.Map;

final class IncomeItemMapType extends com.google.gson.reflect.TypeToken<Map<String, IncomeItem>> {
    final OutsideScene scene;

    IncomeItemMapType(OutsideScene scene) {
        this.scene = scene;
    }
}
