package com.debug.log;

/** Stand-in for an outside logger: writes to android.util.Log. */
public final class DebugLog {
    public static void log(String message) {
        android.util.Log.d("DebugLog", message);
    }
}
