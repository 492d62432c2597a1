package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Stand-in for the push service's client: registration and topics are kept here, nothing is sent. */
public final class d {
    public static final String a_3 = "subscribe-topic";
    public static final String b = "unsubscibe-topic";

    static String registeredApp;
    static final java.util.Set<String> topics = new java.util.HashSet<String>();

    public static void a(Context context, String appId, String appKey) {
        registeredApp = appId;
    }

    public static void a(Context context, String topic) {
        topics.add(topic);
    }

    public static void e(Context context) {
    }

    public static void f(Context context) {
    }
}
