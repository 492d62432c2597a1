/*
 * Gives subclasses __ as a short form of Translator.translate with format arguments.
 */
package cn.elmeto.adr.module;

import cn.elmeto.tools.Translator;

public class LocalizedBase {
    public static String __(String format, Object... target) {
        return Translator.translate(format, target);
    }
}
