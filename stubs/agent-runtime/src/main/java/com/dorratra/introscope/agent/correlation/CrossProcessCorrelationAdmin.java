// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.correlation;

import com.dorratra.introscope.agent.trace.IStackElement;

/** The runtime's cross-process correlation: transaction ids. */
public class CrossProcessCorrelationAdmin {

    /** The id of the transaction rooted at the element, or null outside a transaction. */
    public static String getTransactionIdFromCacheForSnapshot(IStackElement root) {
        return root == null ? null : Integer.toHexString(System.identityHashCode(root));
    }
}
