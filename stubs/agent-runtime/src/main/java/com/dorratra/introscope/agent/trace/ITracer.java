// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace;

public interface ITracer {
    void ITracer_startTrace(int tracerIndex, InvocationData data);
    void ITracer_finishTrace(int tracerIndex, InvocationData data);
}
