/*
 * Lists the crash-log directory on a background thread and logs the name of each regular file in
 * it; it does nothing when the directory is absent.
 */
package cn.elmeto.tools;

import android.util.Log;

import java.io.File;

final class CrashDumpTask implements Runnable {
    private final CrashHandler handler;

    CrashDumpTask(CrashHandler ch) {
        this.handler = ch;
    }

    @Override
    public final void run() {
        File dir = new File(CrashHandler.logDir);
        if (!dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                Log.i("file names", file.getName());
            }
        }
    }
}
