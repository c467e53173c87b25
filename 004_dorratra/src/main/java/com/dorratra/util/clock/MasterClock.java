package com.dorratra.util.clock;

/**
 * The one place the code reads the wall clock.
 */
public class MasterClock {

    private MasterClock() {
    }

    /**
     * Wall-clock milliseconds since the epoch, straight from System.currentTimeMillis.
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
