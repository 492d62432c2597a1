/*
 * Counter whose display lines list its translated bonuses under the translated label. Positive
 * bonuses are appended with a leading '+'; zero and negative ones are pushed to the front.
 */
package cn.elmeto.adr.module.component;

import cn.elmeto.tools.Translator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BonusCounter extends BoundedCounter {
    public Map<String, Integer> bonuses = null;

    @Override
    public final List<String> getLines() {
        List<String> message = new ArrayList<String>();
        for (Map.Entry<String, Integer> entry : bonuses.entrySet()) {
            int v = entry.getValue();
            String name = Translator.translate(entry.getKey());
            if (v > 0)
                message.add("+" + v + " " + name);
            else
                message.add(0, v + " " + name);
        }
        message.add(0, Translator.translate(label));
        return message;
    }
}
