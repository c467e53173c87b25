/*
 * Starts the extension's three agent services on the shared agent and checks what they log. It
 * then drives the SOAP-fault snapshot feature through this thread's blame stack. A second test
 * builds SOA transaction-trace filters from parameter maps and checks which node parameter maps
 * each one collects.
 */
package com.dorratra.powerpack.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.blamestackfeature.BlameStackFeatureBlameStack;
import com.dorratra.introscope.soa.ttracefilters.agent.SoaFilterService;
import com.dorratra.introscope.soa.ttracefilters.common.SoaTransactionTraceFilter;
import com.dorratra.introscope.spec.server.transactiontrace.AgentSideErrorTransactionTraceFilter;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultSnapshotFeatureFactory;
import com.dorratra.powerpack.webservices.extension.agent.service.WSAgentService;
import com.dorratra.powerpack.webservices.extension.agent.service.WSErrorReportingService;

/** The extension's services as the agent starts them, and what they register. */
public class ServicesTest {

    @Test
    public void servicesStartAndTheSoapFaultFeatureSendsASnapshot() throws Exception {
        IAgent agent = AgentFixture.agent();
        // The mark is taken before the services start, so the assertions below see only what they
        // log.
        long mark = AgentFixture.mark();
        new WSAgentService().IAgentService_startService(agent, new HashMap());
        new WSErrorReportingService().IAgentService_startService(agent, new HashMap());
        new SoaFilterService().IAgentService_startService(agent, new HashMap());
        String log = AgentFixture.logSince(mark);
        assertTrue(log, log.contains("Release 1.0.0 (Build "));
        assertTrue(log, log.contains("feature factory added: " + SoapFaultSnapshotFeatureFactory.class.getName()));
        assertTrue(log, log.contains("registered by " + SoaFilterService.class.getName() + ": [60]"));

        // the runtime's blame stack of this thread: no entry, nothing to flag
        BlameStackFeatureBlameStack stack = BlameStackFeatureBlameStack.current();
        // The stack is empty, so there is no entry to flag and the call returns false.
        assertFalse(SoapFaultSnapshotFeatureFactory.flagErrorInManagedApplication("none"));
        stack.push("WebServices|Server|urn_stock|getQuote");
        // With one entry pushed, the flag succeeds and sets the thread-local error flag checked
        // next.
        assertTrue(SoapFaultSnapshotFeatureFactory.flagErrorInManagedApplication("boom"));
        assertEquals(Boolean.TRUE, AgentSideErrorTransactionTraceFilter.AnyErrorFlag.get());
        // flagged once per snapshot
        assertFalse(SoapFaultSnapshotFeatureFactory.flagErrorInManagedApplication("again"));
        // The mark is taken before pop because the snapshot is only logged when the entry leaves
        // the stack.
        mark = AgentFixture.mark();
        stack.pop();
        log = AgentFixture.logSince(mark);
        assertTrue(log, log.contains("Trace Type=ErrorSnapshot"));
        assertTrue(log, log.contains("Trace SubType=SoapFaultSnapshot"));
        assertTrue(log, log.contains("Extra Error Message=boom"));
        // Clears the thread-local so that later tests on this thread do not see a leftover error.
        AgentSideErrorTransactionTraceFilter.AnyErrorFlag.remove();
    }

    /**
     * Every filter here matches the field operationname against "get". As the asserts show, case
     * sensitivity "0" ignores case ("GetQuote" starts with "get") and "1" does not.
     */
    private static SoaTransactionTraceFilter filter(int operation, String caseSensitivity) {
        Map params = new HashMap();
        params.put("fieldname", "operationname");
        params.put("operation", String.valueOf(operation));
        params.put("value", "get");
        params.put("casesensitivity", caseSensitivity);
        return new SoaTransactionTraceFilter(params);
    }

    /**
     * A null name leaves the field out entirely, which is not the same as an empty value.
     */
    private static Map node(String operationName) {
        Map params = new HashMap();
        if (operationName != null) {
            params.put("operationname", operationName);
        }
        return params;
    }

    @Test
    public void soaFilterMatchesTheNodeParameters() throws Exception {
        SoaTransactionTraceFilter startsWith = filter(SoaTransactionTraceFilter.kStartsWithMatchType, "0");
        assertTrue(startsWith.isHeadFilter());
        assertTrue(startsWith.shouldCollect(node("GetQuote")));
        assertFalse(startsWith.shouldCollect(node("put")));
        // A missing field never matches "starts with", yet it does satisfy "does not contain"
        // (next lines).
        assertFalse(startsWith.shouldCollect(node(null)));
        assertFalse(filter(SoaTransactionTraceFilter.kStartsWithMatchType, "1").shouldCollect(node("GetQuote")));
        assertTrue(filter(SoaTransactionTraceFilter.kDoesNotContainMatchType, "1").shouldCollect(node(null)));
        // "forgetIt" contains "get" when case is ignored, so it is not collected.
        assertFalse(filter(SoaTransactionTraceFilter.kDoesNotContainMatchType, "0").shouldCollect(node("forgetIt")));
        // greater than 3: a present but empty field is no number
        SoaTransactionTraceFilter greater = filter(SoaTransactionTraceFilter.kGreaterThanMatchType, "1");
        // The value is changed after construction. The filter uses the new value, since "4" is
        // collected against 3.
        greater.getParameters().put("value", "3");
        assertTrue(greater.shouldCollect(node("4")));
        assertFalse(greater.shouldCollect(node("")));
        // An empty field gives null for the head check rather than false.
        assertNull(greater.shouldCollectHead(node("")));
        assertEquals("Transactions with operationname that starts with get [ignore case]",
            startsWith.ITransactionTraceFilter_getLocalizedDescription(AgentFixture.agent().IAgent_getStringLocalizer()).trim());
    }
}
