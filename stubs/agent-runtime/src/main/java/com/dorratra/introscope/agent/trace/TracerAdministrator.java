// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace;

import com.dorratra.agent.main.IIntelligentInstrumentationTracerHelper;

/** The runtime's tracer administrator: holds the intelligent instrumentation helper. */
public class TracerAdministrator {

    private volatile IIntelligentInstrumentationTracerHelper fIntelligentInstrumentationService;

    public IIntelligentInstrumentationTracerHelper getIntelligentInstrumentationService() {
        return fIntelligentInstrumentationService;
    }

    public void setIntelligentInstrumentationService(IIntelligentInstrumentationTracerHelper service) {
        fIntelligentInstrumentationService = service;
    }
}
