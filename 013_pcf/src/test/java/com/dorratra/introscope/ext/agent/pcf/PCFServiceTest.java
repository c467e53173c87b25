/*
 * Checks that, without the VCAP_APPLICATION variable, a started PCFService leaves reported traces
 * untagged.
 */
package com.dorratra.introscope.ext.agent.pcf;

import com.dorratra.introscope.agent.StandInAgent;
import com.dorratra.introscope.spec.server.transactiontrace.TransactionComponentData;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.HashMap;

import static org.junit.Assert.*;

/** Runs without the Cloud Foundry environment (the container test has a fork of its own, see the pom). */
public class PCFServiceTest {

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    @Test
    public void outsideAContainerTheServiceStaysIdle() throws Exception {
        // Guards the premise: if the build's environment sets the variable, the test fails here
        // rather than on the tag check.
        assertNull(System.getenv("VCAP_APPLICATION"));
        StandInAgent agent = new StandInAgent(fFolder.newFile("IntroscopeAgent.profile").getPath(), null);
        new PCFService().IAgentService_startService(agent, new HashMap());
        TransactionComponentData root = TransactionComponentData.createMilliSecTransactionComponentData("root", 0, 10);
        // The report still goes through the agent's listener; only the tag must be missing.
        agent.IAgent_getTransactionTraceListener().ITransactionTraceListener_reportTransaction(root);
        assertNull(root.getParameterValue("ATTR_cf_container_index"));
    }
}
