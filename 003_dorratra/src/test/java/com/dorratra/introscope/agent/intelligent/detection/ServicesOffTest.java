/*
 * Starts both services from an empty profile. It checks that neither service installs its parts
 * and that the log reports the off state.
 */
package com.dorratra.introscope.agent.intelligent.detection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorratra.introscope.agent.intelligent.AgentFixture;
import com.dorratra.introscope.probebuilder.extension.instrument.intelligent.IntelligentInstrumentationService;

import java.util.HashMap;

import org.junit.Test;

/** With AutoProbe off (the profile's default) both services stay idle. */
public class ServicesOffTest {

    @Test
    public void servicesStayIdleWhenAutoProbeIsOff() throws Exception {
        AgentFixture fixture = new AgentFixture("");
        // InstrumentIntelligently is hosted as usual, so the idle state comes from the profile
        // alone.
        fixture.hostIntelligentInstrumentation();
        new IntelligentInstrumentationService().IAgentService_startService(fixture.agent, new HashMap());
        new AutomaticBoundaryDetectionService().IAgentService_startService(fixture.agent, new HashMap());

        // No intelligent instrumentation service is registered with the tracer administrator.
        assertNull(fixture.agent.IAgent_getTracerAdministrator().getIntelligentInstrumentationService());
        // The admin keeps some recorder other than StackTraceRecorder, and that recorder returns
        // false from record.
        assertFalse(AutomaticBoundaryDetectionAdmin.getInstance().getStrackTraceRecorder() instanceof StackTraceRecorder);
        assertFalse(AutomaticBoundaryDetectionAdmin.getInstance().getStrackTraceRecorder().record());
        assertTrue(fixture.log().contains("Automatic Boundary Detection Service is turned off because Introscope AutoProbe has been disabled."));
    }
}
