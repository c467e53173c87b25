// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace;

import com.dorratra.introscope.spec.agent.beans.autotracing.IAutoTracingTrigger;

/** The intelligent instrumentation service as the runtime's auto-tracing sees it. */
public interface IIntelligentInstrumentationService {

    boolean setAutoTracingTriggers(IAutoTracingTrigger[] triggers, String metricPrefix);

    boolean clearAutoTracingTriggers(IAutoTracingTrigger[] triggers, String metricPrefix);

    boolean clearAllAutoTracingTriggers();
}
