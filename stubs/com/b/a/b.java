package com.b.a;

import android.util.Log;

/**
 * Stand-in for an outside logging library: formats messages and writes them to android.util.Log
 * while the level is FULL. a(...) logs at debug, b(...) at info, c(...) at verbose; a(...) also
 * returns the settings, so a("tag").b().a(level).a() sets it up.
 */
public final class b {
    private static final b SETTINGS = new b();
    private static String tag = "b";
    private static a level = a.FULL;

    private static void write(int priority, Throwable t, String message, Object... args) {
        if (level == a.NONE) {
            return;
        }
        String text = message;
        if (args != null && args.length > 0) {
            try {
                text = String.format(message, args);
            } catch (RuntimeException e) {
                text = message;
            }
        }
        Log.println(priority, tag, t == null ? text : text + '\n' + Log.getStackTraceString(t));
    }

    public static b a(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
        return SETTINGS;
    }

    public static void a(Throwable t, String message) {
        write(Log.ERROR, t, message);
    }

    public static void b(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public static void c(String message, Object... args) {
        write(Log.VERBOSE, null, message, args);
    }

    /** Hides thread info; kept for the settings chain. */
    public b b() {
        return this;
    }

    public b a(a newLevel) {
        level = newLevel;
        return this;
    }

    /** Ends the settings chain. */
    public b a() {
        return this;
    }
}
