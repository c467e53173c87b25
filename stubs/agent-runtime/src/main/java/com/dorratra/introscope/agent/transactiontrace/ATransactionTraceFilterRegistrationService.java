// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.transactiontrace;

import java.util.Arrays;
import java.util.Map;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.service.IAgentService;

/** Registers the transaction-trace filter types a part supplies: logged at start. */
public abstract class ATransactionTraceFilterRegistrationService implements IAgentService {
    public int IAgentService_getServiceVersion() { return 1; }

    public void IAgentService_startService(IAgent agent, Map attributes) throws Exception {
        agent.IAgent_getModuleFeedback().info("Transaction trace filter types registered by " + getClass().getName()
            + ": " + Arrays.toString(getTransactionTraceFilterTypesToRegister()));
    }

    protected abstract int[] getTransactionTraceFilterTypesToRegister();
}
