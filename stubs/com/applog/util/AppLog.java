package com.applog.util;

/** Stand-in for an outside logger: writes to android.util.Log. */
public final class AppLog {
    public static void d(String message) {
        android.util.Log.d("AppLog", message);
    }

    public static void e(String message) {
        android.util.Log.e("AppLog", message);
    }
}
