// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.intelligent.frontend;

import com.dorratra.introscope.agent.IAgent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The runtime's analyzer of frontend candidates. The stand-in takes the initial candidates that entry
 * point detection finds, keeps them and writes them to the agent log; it does not monitor them further.
 */
public class FrontEndCandidateAnalyzer {

    public static final String NULL_DESCRIPTOR = "";

    public static volatile int fFrontendCandidateStallThreshold;
    public static volatile int fFrontendCandidateInactivityThreshold;
    public static volatile int fPseudoCandidateInstrumentationTimeThreshold;
    public static volatile int sFrontendCandidateTxCountThreshold;
    private static volatile int sInitialCandidateProcessorInterval;
    private static volatile int sMonitoredCandidateProcessorInterval;
    private static volatile IAgent sAgent;
    private static final List<String[]> sInitialCandidates = new CopyOnWriteArrayList<String[]>();

    public static void initialize(IAgent agent) {
        sAgent = agent;
    }

    public static boolean isActive() {
        return sAgent != null;
    }

    public static void shutdown() {
        sAgent = null;
    }

    public static void addInitialFrontEndCandidate(String className, String methodName, String descriptor) {
        IAgent agent = sAgent;
        if (agent != null) {
            agent.IAgent_getModuleFeedback().info("Initial frontend candidate: " + className + "." + methodName + descriptor);
            sInitialCandidates.add(new String[] {className, methodName, descriptor});
        }
    }

    /** The initial candidates received so far: class, method, descriptor. */
    public static List<String[]> getInitialCandidates() {
        return sInitialCandidates;
    }

    public static void setInitialCandidateProcessorInterval(int interval) {
        sInitialCandidateProcessorInterval = interval;
    }

    public static void setMonitoredCandidateProcessorInterval(int interval) {
        sMonitoredCandidateProcessorInterval = interval;
    }
}
