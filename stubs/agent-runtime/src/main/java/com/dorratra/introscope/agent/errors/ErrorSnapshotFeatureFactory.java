// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.errors;

import com.dorratra.introscope.agent.blamestackfeature.BlameStackFeatureBlameStack;

/** The runtime's own error snapshots: flags an error on the current thread's transaction, if it has one. */
public class ErrorSnapshotFeatureFactory {
    public static boolean flagErrorInManagedApplication(String errorMessage) {
        if (BlameStackFeatureBlameStack.current().IBlameStack_isEmpty()) {
            return false;
        }
        Log.out.info("Error flagged in managed application: " + errorMessage);
        return true;
    }
}
