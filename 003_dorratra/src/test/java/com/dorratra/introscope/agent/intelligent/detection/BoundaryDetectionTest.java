package com.dorratra.introscope.agent.intelligent.detection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorratra.introscope.agent.intelligent.AgentFixture;
import com.dorratra.introscope.probebuilder.extension.instrument.intelligent.IntelligentInstrumentationService;
import com.dorratra.introscope.agent.trace.intelligent.frontend.FrontEndCandidateAnalyzer;

import example.boundary.DemoApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

/**
 * Both services started by the agent as the extension's manifest has it; the demo program's socket
 * calls, with the helper tracers the runtime would call, lead to an entry point and a backend in the
 * directives file.
 */
public class BoundaryDetectionTest {

    @Test
    public void detectsEntryPointAndBackendOfARunningProgramAndPersistsThem() throws Exception {
        // The three properties switch on AutoProbe, dynamic instrumentation and backend detection.
        // The two nested demo classes are handed to the fixture along with them.
        AgentFixture fixture = new AgentFixture("introscope.autoprobe.enable=true\n"
                + "introscope.autoprobe.dynamicinstrument.enabled=true\n"
                + "introscope.agent.automatic.backend.detection.enabled=true\n",
                Class.forName("example.boundary.DemoApplication$RequestHandler"),
                Class.forName("example.boundary.DemoApplication$BackendClient"));
        fixture.hostIntelligentInstrumentation();
        // Both services are started here in the order the extension's manifest gives them.
        new IntelligentInstrumentationService().IAgentService_startService(fixture.agent, new HashMap());
        new AutomaticBoundaryDetectionService().IAgentService_startService(fixture.agent, new HashMap());
        assertTrue(fixture.log().contains("Automatic Boundary Detection Service started"));
        // the service activates FrontEndCandidateAnalyzer 10 s after the server connection is up
        FrontEndCandidateAnalyzer.initialize(fixture.agent);

        // The file returned here is the one whose text the assertions below search.
        File pbd = DemoApplication.runWithAgent(fixture.agent);

        // The whole text is used as the assertion message, so a failure shows what was written.
        String text = new String(Files.readAllBytes(pbd.toPath()), "UTF-8");
        // Descriptors are in JVM form: handle()V takes no arguments and returns void, and call
        // takes and returns a String.
        assertTrue(text, text.contains("TraceOneMethodWithParametersOfClass: example.boundary.DemoApplication$RequestHandler handle()V EntryPointTracer"));
        assertTrue(text, text.contains("TraceOneMethodWithParametersOfClass: example.boundary.DemoApplication$BackendClient call(Ljava/lang/String;)Ljava/lang/String; ExitPointTracer"));
        // the outer frames (run, Thread.run) and the probed stream methods are filtered out by the rules
        assertFalse(text, text.contains(" run()V"));
        assertFalse(text, text.contains("Probed"));
    }
}
