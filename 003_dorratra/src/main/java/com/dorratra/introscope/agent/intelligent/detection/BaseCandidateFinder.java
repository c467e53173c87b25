/*
 * Base for periodic candidate finder tasks. The constructor fetches the agent and its intelligent
 * instrumentation helper. If the agent is unavailable, both stay null and the error is reported
 * through AgentShim. Subclasses supply run and can track runs in the atomic counter.
 */
package com.dorratra.introscope.agent.intelligent.detection;

import com.dorratra.agent.main.IIntelligentInstrumentationTracerHelper;
import com.dorratra.introscope.agent.AgentNotAvailableException;
import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseCandidateFinder implements Runnable{
    public static final int RUN_INITIAL_VALUE = 0;

    /**
     * Atomic so that currentRunNumber and resetRuns can be called from threads other than the one
     * running the task.
     */
    protected AtomicInteger numberOfRuns = new AtomicInteger (RUN_INITIAL_VALUE);
    protected IAgent agent = null;
    protected IIntelligentInstrumentationTracerHelper fHelper = null;

    public BaseCandidateFinder(){
        try {
            this.agent = AgentShim.getAgent();
            this.fHelper = this.agent.IAgent_getTracerAdministrator().getIntelligentInstrumentationService();
        } catch (AgentNotAvailableException e) {
            // After this the finder exists with a null agent and a null helper, so subclasses must
            // allow for both.
            AgentShim.handleError("Agent Unavailable", e);
        }
    }

    public abstract void run();

    public int currentRunNumber() {
        return numberOfRuns.get();
    }

    public void resetRuns()
    {
        numberOfRuns.set(RUN_INITIAL_VALUE);
    }

}
