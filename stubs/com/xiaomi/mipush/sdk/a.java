package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Stand-in for the push service's logger holder. */
public final class a {
    static com.xiaomi.a.a.b.a logger;

    public static void a(Context context, com.xiaomi.a.a.b.a newLogger) {
        logger = newLogger;
    }
}
