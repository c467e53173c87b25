package com.dorratra.introscope.agent.intelligent.detection;

/**
 * Implementations may return null; NOOP_TRACE_PROVIDER always does.
 */
public interface StackTraceProvider {
    /**
     * This is a contract to return the thread specific stack trace of the recorded thread
     * @return stack trace
     */
    StackTraceElement[] getTrace();
}
