// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.agent.main;

/** Where deep-traced code finds the intelligent instrumentation helper. */
public class IntelligentInstrumentationShim {

    private static final IntelligentInstrumentationShim sInstance = new IntelligentInstrumentationShim();

    private volatile IIntelligentInstrumentationTracerHelper fHelper;

    public static IntelligentInstrumentationShim getInstance() {
        return sInstance;
    }

    public void setHelper(IIntelligentInstrumentationTracerHelper helper) {
        fHelper = helper;
    }
}
