package com.tencent.bugly.crashreport;

import android.content.Context;

/** Stand-in for the crash report service's settings: keeps the channel and reports nothing. */
public class c {
    final Context context;
    String channel;

    public c(Context context) {
        this.context = context;
    }

    public c a(String channel) {
        this.channel = channel;
        return this;
    }

    /** Ends the settings. */
    public c a() {
        return this;
    }
}
