package cn.elmeto.adr.module.callback;

import cn.elmeto.tools.Translator;

import java.util.Map;

/**
 * Turns a requirement shortfall into one line per resource: {wood=7} gives "not enough wood x7".
 */
public final class StatsFormatter {

    public static String[] format(Map<String, Integer> shortfall) {
        String[] lines = new String[shortfall.size()];
        int i = 0;
        for (Map.Entry<String, Integer> entry : shortfall.entrySet()) {
            lines[i++] = Translator.translate("not enough %s", Translator.translate(entry.getKey()))
                    + " x" + entry.getValue();
        }
        return lines;
    }
}
