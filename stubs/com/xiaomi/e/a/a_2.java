package com.xiaomi.e.a;

import android.content.Context;
import android.util.Log;

/** Stand-in for the push vendor's statistics service: logs what it is told and sends nothing. */
public final class a_2 {
    public static void a(Context context, String appId, String appKey, String channel) {
        Log.d("stats", "init " + channel);
    }

    public static void a() {
    }

    public static void a(Context context, String page) {
        Log.d("stats", "page start " + page);
    }

    public static void b() {
        Log.d("stats", "page end");
    }

    public static void a(String category, String action) {
        Log.d("stats", category + ":" + action);
    }
}
