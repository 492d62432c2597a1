package com.util.log;

/** Stand-in for an outside logger: writes to android.util.Log. */
public final class Logger {
    public static void log(String message) {
        android.util.Log.d("Logger", message);
    }
}
