/*
 * Contract for picking exit point candidate frames from an array of wrapped stack traces.
 */
package com.dorratra.introscope.agent.intelligent.exitpoint;

import com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace.WrappedStackTrace;

import java.util.Set;

public interface ExitPointDetector {
    Set<StackTraceElement> find(WrappedStackTrace[] traces);
}
