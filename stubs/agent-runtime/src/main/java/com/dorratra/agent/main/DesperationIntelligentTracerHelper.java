// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.agent.main;

import com.dorratra.introscope.agent.trace.IMethodTracer;

/** Hands out a tracer that does nothing, for when no deep tracer can be had. */
public class DesperationIntelligentTracerHelper {

    public final IMethodTracer kDesperationTracer = new IMethodTracer() {
        public void IMethodTracer_startTrace() {
        }
    };
}
