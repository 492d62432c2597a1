/*
 * Counter with no display lines. An increase at or over max first shows a translated "no more"
 * toast naming the label, when an engine exists. It then still defers to the base class, which
 * plays the failure sound.
 */
package cn.elmeto.adr.module.component;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.tools.Translator;

import java.util.ArrayList;
import java.util.List;

public final class LimitedCounter extends BoundedCounter {
    @Override
    public final List<String> getLines() {
        return new ArrayList<String>();
    }

    @Override
    public final void increase(int number) {
        if (value >= max) {
            String message = Translator.translate("no more %s", Translator.translate(label));
            if (GameEngine.getEngine() != null) {
                GameEngine.getEngine().showToast(message);
            }
        }
        super.increase(number);
    }
}
