package org.zallatec.analytics;

/** Stand-in for the analytics service: a shared instance that sends nothing. */
public final class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }
}
