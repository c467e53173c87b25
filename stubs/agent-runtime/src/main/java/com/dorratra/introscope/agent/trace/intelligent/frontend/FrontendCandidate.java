// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.intelligent.frontend;

/** A method that may be a transaction's frontend, and the states it passes through. */
public class FrontendCandidate {

    public enum FrontEndCandidateState {
        INSTRUMENTED, PSEUDO_FRONTEND, REJECTED
    }
}
