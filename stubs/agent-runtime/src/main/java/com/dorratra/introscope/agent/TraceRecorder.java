// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent;

/** Asked by helper tracers to record the current thread's stack trace. */
public interface TraceRecorder {

    boolean record();
}
