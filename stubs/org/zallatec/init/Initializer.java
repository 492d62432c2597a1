package org.zallatec.init;

/** Stand-in for the start-up services: records that they were started and reaches no server. */
public final class Initializer {
    private static boolean started;

    public static void init() {
        started = true;
    }
}
