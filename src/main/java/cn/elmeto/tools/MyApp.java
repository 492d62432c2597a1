/*
 * Application class that sets the logging level in a static block and reads the distribution
 * channel from manifest metadata. Crash handling and third-party SDK setup run only in the app's
 * main process, which is found by matching this pid and the package name among the running
 * processes. The push logger and the shared message handler are set up in every process.
 */
package cn.elmeto.tools;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.xiaomi.e.a.a_2;

import org.zallatec.init.Initializer;
import org.zallatec.push.xiaomi.MessageHandler;

import java.util.List;

public class MyApp extends Application {
	private static MyApp instance;

	/**
	 * The static block below reads this at class load, so changing it later does not change the
	 * logging level.
	 */
	public static boolean debugMode = false;
	public static String channel = "unknown";

	static {
		if (debugMode) {
			Logger.init("lq").hideThreadInfo().logLevel(LogLevel.FULL);
		} else {
			Logger.init("lq").logLevel(LogLevel.NONE);
		}
	}

	private static String readChannel(Context context) {
		String ch = null;
		try {
			ApplicationInfo i = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			ch = i.metaData.getString("qudao");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing or empty metadata value falls back to the literal key name.
		return TextUtils.isEmpty(ch) ? "qudao" : ch;
	}

	private static MessageHandler pushService = null;

	public static MessageHandler getPushService() {
		return pushService;
	}

	public static MyApp getInstance() {

		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first, so getInstance works for everything that onCreate calls later.
		instance = this;

		MyApp.channel = readChannel(this);

		// only initialise the SDKs in the main process
		boolean shouldInit = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
		String packageName = getPackageName();
		int myPid = Process.myPid();
		// Only a process named exactly after the package counts as the main one. Other processes
		// of the app skip the setup block.
		for (RunningAppProcessInfo each : infoList) {
			if (each.pid == myPid && packageName.equals(each.processName)) {
				shouldInit = true;
				break;
			}
		}

		if (shouldInit) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			// Registered before the SDK calls below, so the handler it saves as the earlier one is
			// whatever was installed before them.
			crashHandler.register(this);

			Context appContext = getApplicationContext();

			com.tencent.bugly.crashreport.c strategy = new com.tencent.bugly.crashreport.c(appContext);
			strategy.a(channel);
			strategy.a();
			com.tencent.bugly.crashreport.a.a(this, "YOUR_BUGLY_APP_ID" );

			Initializer.init();

			a_2.a(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", channel);
			a_2.a();
			com.xiaomi.mipush.sdk.d.a(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
		}

		com.xiaomi.mipush.sdk.a.a(this, new SilentXiaomiLogger(this));

		if (pushService == null) {
			pushService = new MessageHandler();
		}

	}

}
