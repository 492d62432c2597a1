/*
 * Gson type token that keeps the generic type Map<String, String[]> available at runtime for
 * parsing.
 */
package cn.elmeto.adr.module.scene;

import java.util.Map;

final class StringArrayMapType extends com.google.gson.reflect.TypeToken<Map<String, String[]>> {
    final OutsideScene scene;

    StringArrayMapType(OutsideScene scene) {
        this.scene = scene;
    }
}
