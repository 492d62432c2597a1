package com.xiaomi.mipush.sdk;

/** Stand-in for the push service's message: its content and whether it was shown as a notification. */
public class g {
    final String content;
    final boolean notified;

    public g(String content, boolean notified) {
        this.content = content;
        this.notified = notified;
    }

    public String b() {
        return content;
    }

    public boolean e() {
        return notified;
    }
}
