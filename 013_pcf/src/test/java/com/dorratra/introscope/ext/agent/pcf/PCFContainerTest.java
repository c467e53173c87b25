/*
 * Starts PCFService on a StandInAgent inside the environment that the fork provides. It then
 * reports hand-built transaction traces through the agent's listener and reads the parameters the
 * service wrote onto each node. The first test checks the global application name, the single
 * post-processor and which nodes get the container id. The second test starts with the extension
 * disabled in the profile and then enables it through the configuration manager. It checks that
 * only traces reported after that change are tagged.
 */
package com.dorratra.introscope.ext.agent.pcf;

import com.dorratra.introscope.agent.StandInAgent;
import com.dorratra.introscope.agent.blame.ApplicationNameInfo;
import com.dorratra.introscope.spec.server.transactiontrace.TransactionComponentData;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.*;

/** Runs in a fork of its own with CF_INSTANCE_INDEX=0 and VCAP_APPLICATION naming application abc "app" (see the pom). */
public class PCFContainerTest {

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    @Test
    public void inAContainerTracesAreTaggedWithTheContainerId() throws Exception {
        File profile = fFolder.newFile("IntroscopeAgent.profile");
        StandInAgent agent = new StandInAgent(profile.getPath(), null);
        new PCFService().IAgentService_startService(agent, new HashMap());

        assertEquals("app", ApplicationNameInfo.globalApplicationName.get());
        // Starting the service registers exactly one trace post-processor with the agent.
        assertEquals(1, agent.getTransactionTraceEventPostProcessors().size());

        // the runtime hands each finished trace to its post-processors: root -> servlet (URL) -> backend
        TransactionComponentData root = TransactionComponentData.createMilliSecTransactionComponentData("root", 0, 10);
        TransactionComponentData servlet = TransactionComponentData.createMilliSecTransactionComponentData("servlet", 0, 9);
        TransactionComponentData backend = TransactionComponentData.createMilliSecTransactionComponentData("backend", 0, 5);
        servlet.setParameterValue("URL", "/x");
        root.addSubNode(servlet);
        servlet.addSubNode(backend);
        // Reporting only the root is enough for the post-processor to reach the nodes below it.
        agent.IAgent_getTransactionTraceListener().ITransactionTraceListener_reportTransaction(root);

        // The tag joins the application abc, its name app and instance index 0, with colons
        // between them.
        assertEquals("abc:app:0", root.getParameterValue("ATTR_cf_container_index"));
        assertEquals("abc:app:0", root.getParameterValue("TTPlugin.globalAttribute.cf_container_index"));
        // The servlet node, which carries a URL parameter, is tagged too, with a correlation
        // attribute in place of the global one; the backend below it gets nothing.
        assertEquals("abc:app:0", servlet.getParameterValue("ATTR_cf_container_index"));
        assertEquals("abc:app:0", servlet.getParameterValue("TTPlugin.globalAttribute.cor.cf_container_index.contains.to"));
        assertNull(backend.getParameterValue("ATTR_cf_container_index"));
    }

    @Test
    public void aDisabledExtensionTagsNoTraceUntilItIsEnabled() throws Exception {
        File profile = fFolder.newFile("IntroscopeAgent.profile");
        Files.write(profile.toPath(), "com.dorratra.introscope.agent.pcf.enabled=false\n".getBytes());
        StandInAgent agent = new StandInAgent(profile.getPath(), null);
        new PCFService().IAgentService_startService(agent, new HashMap());

        TransactionComponentData root = TransactionComponentData.createMilliSecTransactionComponentData("root", 0, 10);
        agent.IAgent_getTransactionTraceListener().ITransactionTraceListener_reportTransaction(root);
        assertNull(root.getParameterValue("ATTR_cf_container_index"));

        // A property change delivered through the configuration manager turns the extension on
        // without a restart of the service.
        agent.IAgent_getConfigurationManager().onChange(
                Collections.singletonMap("com.dorratra.introscope.agent.pcf.enabled", "true"), false, "test", 0);
        // A fresh root is needed, because the earlier one was reported before the change.
        root = TransactionComponentData.createMilliSecTransactionComponentData("root", 0, 10);
        agent.IAgent_getTransactionTraceListener().ITransactionTraceListener_reportTransaction(root);
        assertEquals("abc:app:0", root.getParameterValue("ATTR_cf_container_index"));
    }
}
