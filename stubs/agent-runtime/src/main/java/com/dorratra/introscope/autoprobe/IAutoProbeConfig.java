// Stand-in for the agent runtime's AutoProbe configuration.
package com.dorratra.introscope.autoprobe;

import com.dorratra.introscope.agent.trace.IIntelligentInstrumentationService;

public interface IAutoProbeConfig {

    void setIntelligentInstrumentationService(IIntelligentInstrumentationService service);
}
