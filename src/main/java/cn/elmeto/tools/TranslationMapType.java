/*
 * Gson type token for decoding JSON into a map from strings to strings.
 */
package cn.elmeto.tools;

import java.util.Map;

final class TranslationMapType extends
		com.google.gson.reflect.TypeToken<Map<String, String>> {
}
