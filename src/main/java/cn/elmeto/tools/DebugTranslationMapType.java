/*
 * Gson type token for decoding JSON into a map from strings to integers.
 */
package cn.elmeto.tools;

import java.util.Map;

final class DebugTranslationMapType extends
        com.google.gson.reflect.TypeToken<Map<String, Integer>> {
}
