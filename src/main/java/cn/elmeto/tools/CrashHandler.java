/*
 * Acts as the process-wide uncaught-exception handler. On a crash it pauses and destroys the game
 * engine. If external storage is mounted, it writes a trace file with the time, app, OS and device
 * details and the stack trace. It then starts a task that lists the log directory and passes the
 * throwable to the handler that was installed before it, or kills the process if there was none.
 * register must run first, because it saves that earlier handler and the context used for package
 * info.
 */
package cn.elmeto.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import cn.elmeto.adr.module.GameEngine;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * This directory is shared with the listing task. It ends in a slash because file names are
	 * added by plain concatenation.
	 */
	static final String logDir = Environment.getExternalStorageDirectory().getPath() + "/islq/adr/log/";


    private Thread.UncaughtExceptionHandler defaultHandler;

    private static CrashHandler instance = new CrashHandler();

    private Context appContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void register(Context context) {
        // The earlier default handler is saved before this one replaces it, so crashes still reach
        // it afterwards.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

		GameEngine.getEngine().pause();
		GameEngine.getEngine().destroy();

        boolean sdExists = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!sdExists) {
            Log.w("CrashHandler","sdcard unmounted,skip dump exception");
		} else {
			File dir = new File(logDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			long current = System.currentTimeMillis();
			String time = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.US)
					.format(new Date(current));
			// The name joins a month-day-time stamp with a random int, so two crashes in the same
			// second are unlikely to share a file. nextInt can be negative, which adds a minus
			// sign to the name.
			File file = new File(logDir + "crash"
                    + new SimpleDateFormat("MMddHHmmss", Locale.US).format(new Date()) + new Random().nextInt() + ".trace");
			PrintWriter pw = null;
			try {
				FileWriter fw = new FileWriter(file);
				BufferedWriter bf = new BufferedWriter(fw);
				// Auto-flush is on, so each println reaches the file even if a later step throws.
				pw = new PrintWriter(bf, true);
                pw.println(time);
				try {
					PackageManager pm = this.appContext.getPackageManager();
					PackageInfo pi = pm.getPackageInfo(
							appContext.getPackageName(),
							PackageManager.GET_ACTIVITIES);
                    pw.print("App Version: ");
                    pw.print(pi.versionName);
                    pw.print('_');
                    pw.println(pi.versionCode);

                    pw.print("OS Version: ");
                    pw.print(Build.VERSION.RELEASE);
                    pw.print("_");
                    pw.println(Build.VERSION.SDK_INT);

                    pw.print("Vendor: ");
                    pw.println(Build.MANUFACTURER);

                    pw.print("Model: ");
                    pw.println(Build.MODEL);
				} catch (Exception e) {
					// A failed package lookup is written into the trace instead of stopping the
					// dump, and the stack section is still written after it.
					e.printStackTrace(pw);
				}
                pw.println();
                pw.println("stack:");
				throwable.printStackTrace(pw);
				pw.close();
			} catch (Exception e) {
				if (pw != null) {
					pw.close();
				}
                Log.e("CrashHandler","dump crash info failed");
			}
		}

		CrashDumpTask task = new CrashDumpTask(this);
		new Thread(task).start();

		throwable.printStackTrace();

        // Passing the throwable on lets the earlier handler run its usual crash handling. Without
        // one, the process is ended directly.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
		} else {
			Process.killProcess(Process.myPid());
		}
	}
}
