// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.feature;

/** Sends a thread's stack trace to the server as a snapshot. */
public interface IThreadStackSnapshotHelper {

    void sendThreadStackSnapshot(String component, String reason, Object unused1, Object unused2,
            StackTraceElement[] trace, String transactionId, Thread thread);
}
