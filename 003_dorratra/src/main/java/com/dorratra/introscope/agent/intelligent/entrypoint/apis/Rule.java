package com.dorratra.introscope.agent.intelligent.entrypoint.apis;

/**
 * One test on one element of a stack trace. A fail-fast rule excludes the element when it
 * returns false; any other rule selects the element when it returns true.
 */
public interface Rule {

    boolean execute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status);

    /**
     * The engine asks this after every execute, so it decides how that result is read.
     */
    boolean isFailFast();
}
