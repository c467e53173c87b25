/*
 * Runs each Axis 1.x tracer through trace() with a probe on AxisServer.invoke and real Axis
 * MessageContext objects parsed from example SOAP strings. It then checks the metric lines the
 * agent logged since a mark. Operation names come from Axis1NameFormatter filling a resource
 * template. Fault, error and correlation tracers are each checked both for the case that must
 * report and for the case that must stay silent. The correlation test carries the id from a client
 * request, through its serialised bytes, into a server context.
 */
package com.dorratra.powerpack.webservices;

import static com.dorratra.powerpack.webservices.example.WebServicesExample.axisContext;
import static com.dorratra.powerpack.webservices.example.WebServicesExample.kFault;
import static com.dorratra.powerpack.webservices.example.WebServicesExample.kRequest;
import static com.dorratra.powerpack.webservices.example.WebServicesExample.parameters;
import static com.dorratra.powerpack.webservices.example.WebServicesExample.probe;
import static com.dorratra.powerpack.webservices.example.WebServicesExample.trace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.client.Call;
import org.apache.axis.server.AxisServer;
import org.junit.Test;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.blamestackfeature.BlameStackFeatureBlameStack;
import com.dorratra.introscope.agent.trace.ITracer;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.extension.agent.errors.MethodThrewErrorOperationReportingTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.axis.hc2.AxisWSEndPointURLTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.correlation.Axis1ClientCorrelationTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.correlation.Axis1ServerCorrelationTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.fault.axis.AxisServerFaultTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.fault.axis.hc2.Axis1ClientFaultTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.hc2.WebServiceBlamePointTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.axis1.Axis1NameFormatter;
import com.dorratra.powerpack.webservices.handlers.SimpleServiceDeserializer;
import com.dorratra.powerpack.webservices.trace.AxisProducerFaultTracer;

/** The tracers and formatters the runtime calls around Axis 1.4 calls, on real Axis objects. */
public class AxisTracersTest {
    /**
     * Probe on AxisServer.invoke(MessageContext); its descriptor matches that signature.
     */
    private static final ProbeIdentification kInvoke = probe(AxisServer.class, "invoke", "(Lorg/apache/axis/MessageContext;)V");

    /**
     * Runs one tracer around a simulated invoke, with mc as both target and sole argument. It
     * returns only the log lines written since the mark, so output from earlier tests cannot
     * match.
     */
    private static String traced(ITracer tracer, MessageContext mc, Throwable thrown) throws Exception {
        long mark = AgentFixture.mark();
        trace(tracer, kInvoke, mc, new Object[] {mc}, thrown);
        return AgentFixture.logSince(mark);
    }

    /**
     * Counts non-overlapping literal matches; Pattern.quote keeps "|" and "+" from acting as regex
     * syntax. Example: count("x += 1, y += 1", "+= 1") is 2.
     */
    private static int count(String text, String part) {
        Matcher m = Pattern.compile(Pattern.quote(part)).matcher(text);
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    @Test
    public void namesTheOperationAndTimesItsBlamePoint() throws Exception {
        IAgent agent = AgentFixture.agent();
        MessageContext mc = axisContext(kRequest);
        String template = "WebServices|Server|{namespace}|{operationname}";
        assertEquals("WebServices|Server|urn_stock|getQuote", new Axis1NameFormatter(agent).INameFormatter_format(template,
            trace(new ITracer[0], kInvoke, mc, new Object[] {mc}, null)));
        // the profile groups namespaces that start with urn_bank under Bank
        mc.getOperation().setElementQName(new javax.xml.namespace.QName("urn:bank:accounts", "getQuote"));
        assertEquals("WebServices|Server|Bank|getQuote", new Axis1NameFormatter(agent).INameFormatter_format(template,
            trace(new ITracer[0], kInvoke, mc, new Object[] {mc}, null)));
        // A fresh context, so the blame point tracer sees urn:stock again rather than the bank
        // namespace set above.
        mc = axisContext(kRequest);

        // The blame point must register a metric group with a SOAP Faults metric, count one
        // response and expose namespace=urn_stock.
        String log = traced(new WebServiceBlamePointTracer(agent, parameters(template, Axis1NameFormatter.class), kInvoke, mc), mc, null);
        assertTrue(log, log.contains("Metric group WebServices|Server|urn_stock|getQuote: ["));
        assertTrue(log, log.contains("WebServices|Server|urn_stock|getQuote:SOAP Faults Per Interval]"));
        assertTrue(log, log.contains("WebServices|Server|urn_stock|getQuote:Responses Per Interval += 1"));
        assertTrue(log, log.contains("namespace=urn_stock"));
    }

    @Test
    public void clientFaultsAreCountedFromTheThrownFaultOrTheFaultBody() throws Exception {
        IAgent agent = AgentFixture.agent();
        MessageContext mc = axisContext(kRequest);
        Axis1ClientFaultTracer tracer = new Axis1ClientFaultTracer(agent,
            parameters("WebServices|Client|{namespace}|{operationname}", null), kInvoke, mc);
        String log = traced(tracer, mc, new AxisFault("boom"));
        assertEquals(log, 1, count(log, "Faults Per Interval += 1"));
        assertTrue(log, log.contains("SOAP Fault:boom"));

        // The fault body is set as both the response and the current message of the context.
        mc.setResponseMessage(new Message(kFault));
        mc.setCurrentMessage(mc.getResponseMessage());
        log = traced(tracer, mc, null);
        assertEquals(log, 1, count(log, "Faults Per Interval += 1"));

        log = traced(tracer, axisContext(kRequest), null);
        assertEquals(log, 0, count(log, "Faults Per Interval"));
    }

    @Test
    public void serverFaultIsCountedWhenTheCallThrows() throws Exception {
        MessageContext mc = axisContext(kRequest);
        AxisServerFaultTracer tracer = new AxisServerFaultTracer(AgentFixture.agent(), parameters("WebServices|Server:Faults", null), kInvoke, mc);
        String log = traced(tracer, mc, new AxisFault("boom"));
        assertTrue(log, log.contains("Metric WebServices|Server:Faults = 1"));
        assertFalse(traced(tracer, mc, null).contains("Metric WebServices|Server:Faults"));
    }

    @Test
    public void producerFaultIsCountedWhenTheCallThrowsBeforeAMessageExists() throws Exception {
        AxisProducerFaultTracer tracer = new AxisProducerFaultTracer(AgentFixture.agent(),
            parameters("WebServices|Server:Faults Per Interval", null), kInvoke, null);
        long mark = AgentFixture.mark();
        trace(tracer, kInvoke, null, new Object[] {null}, new AxisFault("boom"));
        String log = AgentFixture.logSince(mark);
        assertTrue(log, log.contains("Metric WebServices|Server:Faults Per Interval = 1"));
    }

    @Test
    public void thrownErrorCountsForOperationAndService() throws Exception {
        MessageContext mc = axisContext(kRequest);
        ITracer tracer = new MethodThrewErrorOperationReportingTracer(AgentFixture.agent(),
            parameters("WebServices|Server|Stock|getQuote:Errors Per Interval", null), kInvoke, mc);
        // outside a transaction nothing is flagged
        assertEquals(0, count(traced(tracer, mc, new IllegalStateException("no stock")), "Errors Per Interval"));
        // Pushing a frontend onto the current blame stack starts a transaction. The pop in finally
        // keeps it from leaking into other tests.
        BlameStackFeatureBlameStack.current().push("Frontends|Apps|Stock");
        try {
            String log = traced(tracer, mc, new IllegalStateException("no stock"));
            assertTrue(log, log.contains("WebServices|Server|Stock|getQuote:Errors Per Interval"));
            // The service-level metric drops the operation segment:
            // WebServices|Server|Stock|getQuote gives WebServices|Server|Stock.
            assertTrue(log, log.contains("WebServices|Server|Stock:Errors Per Interval"));
            // One error reaches two metrics, but the boundary note is logged once.
            assertEquals(log, 1, count(log, "Boundary error noted"));
        } finally {
            BlameStackFeatureBlameStack.current().pop();
        }
    }

    @Test
    public void correlationIdGoesFromClientHeaderToServer() throws Exception {
        IAgent agent = AgentFixture.agent();
        MessageContext client = axisContext(kRequest);
        String log = traced(new Axis1ClientCorrelationTracer(agent, parameters(null, null), kInvoke, client), client, null);
        // The loop keeps the last outgoing id logged.
        Matcher out = Pattern.compile("Outgoing correlation id (\\S+)").matcher(log);
        String id = null;
        while (out.find()) {
            id = out.group(1);
        }
        // The server context is built from the client's serialised request, as if it had crossed
        // the wire.
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        client.getRequestMessage().writeTo(wire);
        assertTrue(wire.toString("UTF-8"), wire.toString("UTF-8").contains("WSCorIDSOAPHeader CorID=\"" + id + "\""));

        MessageContext server = axisContext(wire.toString("UTF-8"));
        log = traced(new Axis1ServerCorrelationTracer(agent, parameters(null, null), kInvoke, server), server, null);
        assertTrue(log, log.contains("Incoming correlation id " + id));
        // The id header must be taken out of the server's request.
        assertFalse(server.getRequestMessage().getSOAPPart().getEnvelope().getHeader().getChildElements().hasNext());

        // no header: a new id, not the one of the request that ended
        log = traced(new Axis1ServerCorrelationTracer(agent, parameters(null, null), kInvoke, server), axisContext(kRequest), null);
        assertFalse(log, log.contains("Incoming correlation id"));
        assertTrue(log, log.contains("New correlation id"));
    }

    @Test
    public void serverKeepsTheIdReadFromTheHttpHeader() throws Exception {
        // Both the CorID MIME header and the SOAP header carry an id; the MIME value must win.
        MessageContext server = axisContext(kRequest.replace("<soapenv:Body>",
            "<soapenv:Header><WSCorIDSOAPHeader xmlns=\"http://www.ca.com/apm\" CorID=\"soap:1\"/></soapenv:Header><soapenv:Body>"));
        server.getMessage().getMimeHeaders().addHeader("CorID", "http:1");
        String log = traced(new Axis1ServerCorrelationTracer(AgentFixture.agent(), parameters(null, null), kInvoke, server), server, null);
        assertTrue(log, log.contains("Incoming correlation id http:1"));
        assertFalse(log, log.contains("Incoming correlation id soap:1"));
    }

    @Test
    public void endPointUrlIsATraceParameter() throws Exception {
        Call call = new Call("http://127.0.0.1:8080/axis/services/Stock");
        ProbeIdentification invoke = probe(Call.class, "invoke", "([Ljava/lang/Object;)Ljava/lang/Object;");
        // The target is the Call, whose endpoint URL the tracer must publish as the WSEndPointURL
        // callback parameter.
        InvocationData data = trace(new AxisWSEndPointURLTracer(AgentFixture.agent(), parameters(null, null), invoke, call),
            invoke, call, new Object[] {new Object[0]}, null);
        assertEquals("http://127.0.0.1:8080/axis/services/Stock", data.getCallbackParameters().get("WSEndPointURL"));
    }

    @Test
    public void soapBodyNamesServiceAndOperation() throws Exception {
        assertEquals("urn_stock", WSMUtils.formatToBeResourceSafe("urn:stock"));
        // The deserializer takes the service name from the body element's namespace and the
        // operation from its local name.
        SimpleServiceDeserializer body = new SimpleServiceDeserializer(kRequest);
        body.parse();
        assertEquals("urn:stock", body.getServiceName());
        assertEquals("getQuote", body.getOperationName());
    }
}
