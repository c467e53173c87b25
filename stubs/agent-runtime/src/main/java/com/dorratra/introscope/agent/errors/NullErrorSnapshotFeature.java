// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.errors;

/** The feature of a thread with no blame stack: flags nothing. */
public class NullErrorSnapshotFeature implements IErrorSnapshotFeature {
    public static final NullErrorSnapshotFeature INSTANCE = new NullErrorSnapshotFeature();

    public boolean flagErrorInManagedApplication(String errorMessage) { return false; }
}
