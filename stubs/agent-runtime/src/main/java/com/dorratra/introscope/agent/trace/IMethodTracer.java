// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace;

/** A tracer that instrumented code calls directly. */
public interface IMethodTracer {

    void IMethodTracer_startTrace();
}
