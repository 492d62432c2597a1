/*
 * Checks that the app's crash handler writes a trace file with the app version and the stack trace
 * into its log folder when external storage is mounted, and writes nothing when it is not. In both
 * cases the crash is handed on to the handler it replaced. A recording lambda is set as the thread
 * default and CrashHandler is registered over it, so the recorded list shows what was handed on.
 * The earlier default is put back in finally.
 */
package cn.elmeto.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.elmeto.AppStart;
import cn.elmeto.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    @Test
    public void crashWritesTraceWhenMountedThenGoesToPreviousHandler() throws Exception {
        // It is already the default here, before the test registers anything.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        ActivityController<MainActivity> c = AppStart.launch();
        List<Throwable> passed = new ArrayList<>();
        // Kept so the finally block can put it back for later tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.add(e));
        try {
            // Registered again over a recording handler, which stands for the platform's.
            CrashHandler.getInstance().register(RuntimeEnvironment.getApplication());
            File dir = new File(CrashHandler.logDir);
            assertTrue(CrashHandler.logDir.endsWith("/islq/adr/log/"));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            RuntimeException crash = new RuntimeException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            File[] traces = dir.listFiles();
            assertEquals(1, traces.length);
            String trace = new String(Files.readAllBytes(traces[0].toPath()));
            assertTrue(trace.contains("App Version: 1.0_1"));
            assertTrue(trace.contains("java.lang.RuntimeException: crash"));
            // The crash reached the recording handler, which was the default when register ran.
            assertSame(crash, passed.get(0));
            c.pause().stop().destroy();

            // Without external storage nothing is written, and the crash is still handed on.
            c = AppStart.launch();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // Still only the one file from the first crash.
            assertEquals(1, dir.listFiles().length);
            assertEquals(2, passed.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Closes the activity from the second launch.
        c.pause().stop().destroy();
    }
}
