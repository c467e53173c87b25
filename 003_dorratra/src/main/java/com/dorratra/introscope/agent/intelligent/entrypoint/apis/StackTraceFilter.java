package com.dorratra.introscope.agent.intelligent.entrypoint.apis;

import java.util.List;

/**
 * Cuts a stack trace down to the part that is kept for rule evaluation.
 */
public interface StackTraceFilter {

    /**
     * Both overloads return an array, so one filter's result can feed the next.
     */
    IndexAwareTraceElement[] filter(IndexAwareTraceElement[] traceElements);

    IndexAwareTraceElement[] filter(List<IndexAwareTraceElement> traceElements);
}
