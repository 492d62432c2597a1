package com.tencent.bugly.crashreport;

import android.content.Context;

/** Stand-in for the crash report service: its start, which reaches no server. */
public final class a {
    public static void a(Context context, String appId) {
        android.util.Log.i("crashreport", "crash reporting stand-in started");
    }
}
