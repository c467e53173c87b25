package com.dorratra.introscope.agent.intelligent.detection;

/**
 * This interface defines contract for objects that can consume a trace.
 */
public interface StackTraceConsumer {

    /**
     * Given a stack trace, this method determines if it should be accepted as a trace
     * of interest and if yes, this method will add the trace to the normal model for the
     * given object.
     *
     * @param trace the stack trace
     * @return true if the current stack trace was accepted.
     */
    boolean acceptTrace(final StackTraceElement[] trace);
}
