/*
 * Checks which table Translator uses by locale. Under a zh-rCN qualifier the room header, the fire
 * button and the fire notification are Chinese; otherwise they are English, including keys such as
 * "l armour" whose shown text differs. Also checks format arguments and null input.
 */
package cn.elmeto.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.elmeto.AppStart;
import cn.elmeto.ui.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.zallatec.adr.R;

@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {
    /**
     * First text in the header radio group, which is the room tab's title after launch.
     */
    static String header(MainActivity activity) {
        return AppStart.texts(activity.findViewById(R.id.header_radiogroup)).get(0);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void zhLocaleShowsTheChineseTable() {
        ActivityController<MainActivity> c = AppStart.launch();
        assertEquals("冰冷的房间", header(c.get()));
        View fire = cn.elmeto.AppStart.find(c.get().findViewById(R.id.frame_body), "生火");
        assertNotNull(fire);
        ((View) fire.getParent()).performClick();
        // A second of main looper time lets the fire notification show.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The format and its argument are both translated.
        assertTrue(AppStart.texts(c.get().findViewById(R.id.notify_ll)).contains("火堆正在燃烧"));
        // A translation whose format lacks its argument falls back to the source text.
        assertEquals("no more %s", Translator.translate("no more %s"));
        assertEquals("", Translator.translate(null));
        c.pause().stop().destroy();
    }

    @Test
    public void otherLocalesUseTheEnglishTable() {
        ActivityController<MainActivity> c = AppStart.launch();
        assertEquals("A Cold Room", header(c.get()));
        // The key is not the shown text, so English also goes through the table.
        assertEquals("leather armour", Translator.translate("l armour"));
        assertEquals("the fire is burning", Translator.translate("the fire is %s", "burning"));
        c.pause().stop().destroy();
    }
}
