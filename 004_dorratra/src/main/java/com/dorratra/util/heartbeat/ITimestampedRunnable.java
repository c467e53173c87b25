/*
 * Callback a heartbeat thread runs on schedule, given the current clock time.
 */
package com.dorratra.util.heartbeat;

public interface ITimestampedRunnable {
    /**
     * Gets the millisecond clock reading taken just before this run.
     */
    public void ITimestampedRunnable_execute( long systemClockTime );
}
