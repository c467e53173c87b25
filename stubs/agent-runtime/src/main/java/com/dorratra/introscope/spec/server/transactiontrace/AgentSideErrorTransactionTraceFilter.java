// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.spec.server.transactiontrace;

/** The agent-side error filter: a thread's flag that its transaction had an error. */
public class AgentSideErrorTransactionTraceFilter {
    public static final ThreadLocal AnyErrorFlag = new ThreadLocal();
}
