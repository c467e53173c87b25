// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.transactiontrace;

import java.util.UUID;
import com.dorratra.introscope.agent.AgentShim;

/**
 * The thread's cross-process correlation id. new CorrelationId() opens one when the thread has none;
 * new CorrelationId(id) takes an incoming id. Outgoing ids are the id plus a sequence number.
 */
public class CorrelationId {
    private static final ThreadLocal<State> sState = new ThreadLocal<>();

    private static class State {
        final String fId;
        int fSequence;
        int fCount;

        State(String id) { fId = id; }
    }

    private final State fState;

    public CorrelationId() {
        State state = sState.get();
        if (state == null) {
            state = new State(UUID.randomUUID().toString());
            sState.set(state);
            log("New correlation id " + state.fId);
        }
        fState = state;
    }

    public CorrelationId(String incomingId) { this(incomingId, false); }

    public CorrelationId(String incomingId, boolean fromHeader) {
        fState = new State(incomingId);
        fState.fCount = 1;
        sState.set(fState);
        log("Incoming correlation id " + incomingId);
    }

    /** The runtime's side: the thread's outermost traced call ended, and its correlation id with it. */
    public static void clearThreadCorrelation() { sState.remove(); }

    private static void log(String message) {
        try {
            AgentShim.getAgent().IAgent_getModuleFeedback().info(message);
        } catch (Exception e) {
            AgentShim.handleError(message, e);
        }
    }

    public void incrementSequenceId() {
        fState.fSequence++;
        fState.fCount++;
    }

    public int decrementCorrelationCount() {
        int count = --fState.fCount;
        if (count <= 0 && sState.get() == fState) {
            sState.remove();
        }
        return count;
    }

    public String getCurrentOutgoingCorrelationIdStrippedForHeader() { return fState.fId + ":" + fState.fSequence; }

    public String getOutgoingCorrelationIdStrippedForHeader() {
        fState.fSequence++;
        String id = getCurrentOutgoingCorrelationIdStrippedForHeader();
        log("Outgoing correlation id " + id);
        return id;
    }
}
