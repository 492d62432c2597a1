package org.zallatec.stats;

/** Stand-in for the statistics service: counts the updates it is told of and sends nothing. */
public final class Stats {
    private static int updates;

    public static void update() {
        updates++;
    }
}
