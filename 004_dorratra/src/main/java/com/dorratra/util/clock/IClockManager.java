package com.dorratra.util.clock;

/**
 * Tells a view what time it is now (a workstation may follow a server's clock).
 */
public interface IClockManager {

    long getCurrentTimeMillis();
}
