/*
 * Starts the agent property service on a fresh agent in each test and reaches its bean through the
 * connected server's post office, as a remote caller would. One test reads values, changes one,
 * and checks that only that line of the profile changes and that exactly one property-change trace
 * event is posted. The other test checks that an unknown property is refused and the file stays
 * byte-for-byte the same.
 */
package com.ca.apm.agentmgr.agent;

import com.ca.apm.agentmgr.common.IAgentPropertyService;
import com.ca.apm.agentmgr.core.result.PropertyAgentMgrResult;
import com.dorratra.introscope.agent.StandInAgent;
import com.dorratra.introscope.spec.server.transactiontrace.TransactionComponentData;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

public class AgentPropertyServiceTest {

    private static final String kRetryInterval = "introscope.agent.profile.lock.retry.interval";

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    private File fProfile;
    private StandInAgent fAgent;

    /** Starts the service on an agent whose in-process server connects, and returns the bean as a remote caller finds it. */
    private IAgentPropertyService startAndConnect() throws Exception {
        fProfile = fFolder.newFile("IntroscopeAgent.profile");
        // Written as ISO-8859-1, the same charset the assertions use when they read the file back.
        Files.write(fProfile.toPath(), ("# test profile\nintroscope.agent.agentName=TestAgent\n" + kRetryInterval + "=100\n").getBytes(StandardCharsets.ISO_8859_1));
        fAgent = new StandInAgent(fProfile.getPath(), null);
        RegisterAgentPropertyService.fHasInitialized = false; // once per class loader, and each test has its own agent
        new RegisterAgentPropertyService().IAgentService_startService(fAgent, new HashMap());
        String[] triplet = fAgent.IAgent_getHostProcessAgentTriplet();
        String name = triplet[0] + "|" + triplet[1] + "|" + triplet[2];
        // Before the server connection is marked as connected, the bean is not yet registered.
        assertNull(lookup(name));
        fAgent.IAgent_getIsengardServerConnection().setConnected(true);
        // Polls up to 50 times at 100 ms, about 5 seconds. If the bean never appears, null is
        // returned and the caller's assertNotNull fails.
        for (int i = 0; i < 50 && lookup(name) == null; i++) {
            Thread.sleep(100);
        }
        return (IAgentPropertyService) lookup(name);
    }

    private Object lookup(String name) {
        return fAgent.IAgent_getIsengardServerConnection().getConnectedServer().getPostOffice()
            .lookupMessageService(IAgentPropertyService.class, name);
    }

    @Test
    public void beanAnswersFromHotConfigurationAndWritesChangeToProfile() throws Exception {
        IAgentPropertyService service = startAndConnect();
        assertNotNull("bean registered once the server connected", service);
        final List<TransactionComponentData> events = new CopyOnWriteArrayList<TransactionComponentData>();
        // The listener is added before any change so that the change's event cannot be missed.
        fAgent.addTransactionTraceEventPostProcessor(events::add);

        assertEquals("100", service.getProperty(kRetryInterval));
        assertEquals("TestAgent", service.getProperties().get("introscope.agent.agentName"));

        PropertyAgentMgrResult result = service.changeProperty(kRetryInterval, "200");
        // the service is reachable a moment before activate() has registered the write-back's properties
        for (int i = 0; i < 50 && result.getStatus() != 90; i++) {
            Thread.sleep(100);
            result = service.changeProperty(kRetryInterval, "200");
        }
        // 90 is the status the retry loop waits for; an earlier call can return a different status
        // while the service is still activating.
        assertEquals(90, result.getStatus());
        assertEquals("200", service.getProperty(kRetryInterval));
        // The event arrives asynchronously, so the test waits for it before reading the profile
        // and counting events.
        for (int i = 0; i < 50 && events.isEmpty(); i++) {
            Thread.sleep(100);
        }
        String profile = new String(Files.readAllBytes(fProfile.toPath()), StandardCharsets.ISO_8859_1);
        // The comment line and the other property are kept, and only the changed value is replaced
        // in place.
        assertEquals("# test profile\nintroscope.agent.agentName=TestAgent\n" + kRetryInterval + "=200\n", profile);
        assertEquals(1, events.size());
        assertEquals("Property Change", events.get(0).getParameterValue("Trace Type"));
        assertEquals("true", events.get(0).getParameterValue("AgentPropertyChangeEventSuccess"));
    }

    @Test
    public void unknownPropertyIsRefusedAndNotWritten() throws Exception {
        IAgentPropertyService service = startAndConnect();
        byte[] before = Files.readAllBytes(fProfile.toPath());

        PropertyAgentMgrResult result = service.changeProperty("introscope.agent.no.such.property", "1");

        assertEquals(91, result.getStatus());
        assertNull(service.getProperty("introscope.agent.no.such.property"));
        // Gives any asynchronous write 300 ms to happen, so the byte comparison would catch it.
        Thread.sleep(300);
        assertArrayEquals(before, Files.readAllBytes(fProfile.toPath()));
    }
}
