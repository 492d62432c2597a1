/*
 * Checks that XiaomiPushMessageReceiver passes a command result and a pushed message, each built
 * by PushMessageReceiver from a broadcast's extras, to the app's push handler from MyApp. Each
 * arrives as a queued message. Once MainActivity runs, a message's content appears in its
 * notification list.
 */
package org.zallatec.push.xiaomi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.elmeto.AppStart;
import cn.elmeto.tools.MyApp;
import cn.elmeto.ui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.zallatec.adr.R;

@RunWith(RobolectricTestRunner.class)
public class XiaomiPushMessageReceiverTest {
    @Test
    public void registerResultAndMessageReachTheAppsHandler() {
        MessageHandler handler = MyApp.getPushService();
        XiaomiPushMessageReceiver receiver = new XiaomiPushMessageReceiver();
        // A register command result: result 0, with the registration id as its one argument.
        Intent command = new Intent().putExtra("command", "register").putExtra("result", 0L)
                .putStringArrayListExtra("args", new ArrayList<>(Arrays.asList("regid")));
        receiver.onReceive(RuntimeEnvironment.getApplication(), command);
        // The receiver only queues a message on the handler; idling the main looper gets it
        // handled.
        assertTrue(handler.hasMessages(0, ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(handler.hasMessages(0));

        receiver.onReceive(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("content", "hello").putExtra("notified", true));
        assertTrue(handler.hasMessages(0, ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(handler.hasMessages(0));

        ActivityController<MainActivity> c = AppStart.launch();
        // Without notified and with the activity up, the content shows in the notification list.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("content", "hello"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStart.texts(c.get().findViewById(R.id.notify_ll)).contains("hello"));
        c.pause().stop().destroy();
    }
}
