// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.transactiontrace;

import com.dorratra.introscope.spec.server.transactiontrace.TransactionComponentData;

public interface ITransactionTraceListener {
    void ITransactionTraceListener_reportTransaction(TransactionComponentData data);
}
