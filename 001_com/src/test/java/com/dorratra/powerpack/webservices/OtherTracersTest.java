/*
 * Exercises agent tracers and name formatters by describing a probed method with probe, running a
 * tracer's start and finish through the example's trace helper, and then checking the invocation
 * data it returns or the agent log text written since a mark taken just before the call. Several
 * tests hand the tracers small nested classes whose accessors return the objects a tracer reads,
 * often returning themselves so a whole chain of calls lands on one instance. The agent log and
 * the hot SOAP correlation insertion flag are shared across tests, so each check reads only log
 * lines written after its own mark, and the flag is set back to enabled once its test ends.
 */
package com.dorratra.powerpack.webservices;

import static com.dorratra.powerpack.webservices.example.WebServicesExample.axisContext;
import static com.dorratra.powerpack.webservices.example.WebServicesExample.cxfExchange;
import static com.dorratra.powerpack.webservices.example.WebServicesExample.kRequest;
import static com.dorratra.powerpack.webservices.example.WebServicesExample.parameters;
import static com.dorratra.powerpack.webservices.example.WebServicesExample.probe;
import static com.dorratra.powerpack.webservices.example.WebServicesExample.trace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.soap.SOAPMessage;
import javax.xml.transform.stream.StreamSource;

import org.apache.axis.MessageContext;
import org.apache.axis.client.Call;
import org.junit.Test;

import com.ca.apm.agent.jaxrs.JaxrsTracer;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ITracer;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ProbeInformation;
import com.dorratra.powerpack.webservices.example.WebServicesExample.Orders;
import com.dorratra.powerpack.webservices.extension.agent.trace.axis.Axis2MapEnablingTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.correlation.CXFNameAndSOAPCorrelationTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.correlation.WebsphereJAXWSClientCorrelationTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.fault.axis.hc2.Axis1ClientFaultTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.fault.netweaver.NWS6ClientFaultTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.jboss.JBossServerSOAPCorrelationTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.log.LoggingSubstituteIsDebug;
import com.dorratra.powerpack.webservices.extension.agent.trace.log.LoggingSubstituteIsInfo;
import com.dorratra.powerpack.webservices.extension.agent.trace.log.WSDMLoggerTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.DynamicParamsFormatter;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.DynamicParamsProcessor;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.weblogic.ProcessNameFormatter;
import com.dorratra.powerpack.webservices.extension.agent.trace.weblogic.JaxWSProcessFaultTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.weblogic.hc2.JaxWSServerFaultTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.websphere.JAXWSServerEndpointCtrlTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.websphere.WebsphereMapEnablingTracer;
import com.dorratra.util.properties.AttributeListing;
import com.sun.xml.ws.api.SOAPVersion;
import com.sun.xml.ws.api.message.Messages;
import com.sun.xml.ws.api.message.Packet;

/**
 * JAX-RS, dynamic-parameter and packet naming, log redirection, the Axis2 map gate, the SOAP exception analyzer, and
 * the WebLogic and WebSphere JAX-WS server tracers.
 */
public class OtherTracersTest {

    /**
     * The resource path template is expected back unexpanded: the argument "7" is never
     * substituted into {id}, and the HTTP method and namespace also reach the callback parameters
     * used by the REST|{namespace} template.
     */
    @Test
    public void jaxrsPathAndHttpMethodNameTheCall() throws Exception {
        // The descriptor names a method taking one String and returning a String, which matches
        // the single argument "7" passed to trace below.
        ProbeIdentification get = probe(Orders.class, "get", "(Ljava/lang/String;)Ljava/lang/String;");
        Orders orders = new Orders();
        InvocationData data = trace(new JaxrsTracer(AgentFixture.agent(), parameters("REST|{namespace}", null), get, orders),
            get, orders, new Object[] {"7"}, null);
        assertEquals("/orders/{id}", data.get("com.dorratra.powerpack.webservices.trace.NamespaceKey"));
        assertEquals("get", data.get("com.dorratra.powerpack.webservices.trace.OperationNameKey"));
        Map parameters = data.getCallbackParameters();
        assertEquals("GET", parameters.get("HTTP RESTful Method"));
        assertEquals("/orders/{id}", parameters.get("namespace"));
    }

    @Test
    public void cxfServerReadsTheIdFromTheSoapHeader() throws Exception {
        ProbeIdentification invoke = probe(Object.class, "invoke", "(Lorg/apache/cxf/message/Exchange;Ljava/lang/Object;)Ljava/lang/Object;");
        // Taking the mark right before the call limits logSince to lines this trace wrote, so
        // correlation messages from earlier tests cannot satisfy the check.
        long mark = AgentFixture.mark();
        // cxfExchange builds an exchange whose SOAP header carries the id abc:7; the second invoke
        // argument is left null.
        trace(new CXFNameAndSOAPCorrelationTracer(AgentFixture.agent(), parameters(null, null), invoke, null), invoke, null,
            new Object[] {cxfExchange("abc:7"), null}, null);
        String log = AgentFixture.logSince(mark);
        assertTrue(log, log.contains("Incoming correlation id abc:7"));
    }

    @Test
    public void applicationLogLinesGoToTheAgentLog() throws Exception {
        ProbeIdentification info = probe(Object.class, "info", "(Ljava/lang/String;)V");
        IAgent agent = AgentFixture.agent();
        // the levels the extension's tracers read when they are made
        WSMUtils.refreshLogLevels();
        long mark = AgentFixture.mark();
        trace(new WSDMLoggerTracer(agent, parameters(null, null), info, null), info, null,
            new Object[] {"hello from the app"}, null);
        String log = AgentFixture.logSince(mark);
        // The application's message shows up with an [INFO] prefix in the agent log, so the info
        // call was routed there at that level.
        assertTrue(log, log.contains("[INFO] hello from the app"));
        // the agent log is at INFO
        assertEquals(Boolean.TRUE, LoggingSubstituteIsInfo.substituteResult(null, null));
        // Debug reads false because the agent log is at INFO, one level below debug in verbosity.
        assertEquals(Boolean.FALSE, LoggingSubstituteIsDebug.substituteResult(null, null));
    }

    /**
     * One tracer serves both calls, so the decision made for the server context must not carry
     * over into the client call that follows.
     */
    @Test
    public void axis2MapIsEnabledOnTheServerSideOnly() throws Exception {
        IAgent agent = AgentFixture.agent();
        ProbeIdentification receive = probe(Object.class, "receive", "(Ljava/lang/Object;Lorg/apache/axis2/context/MessageContext;)V");
        Axis2MapEnablingTracer tracer = new Axis2MapEnablingTracer(agent, parameters(null, null), receive, null);
        // A context with no TRANSPORT_OUT property is the server side, and both its start and its
        // finish log a map-enabled line.
        org.apache.axis2.context.MessageContext server = new org.apache.axis2.context.MessageContext();
        long mark = AgentFixture.mark();
        trace(tracer, receive, null, new Object[] {null, server}, null);
        String log = AgentFixture.logSince(mark);
        assertTrue(log, log.contains("Map enabled: start receive"));
        assertTrue(log, log.contains("Map enabled: finish receive"));

        org.apache.axis2.context.MessageContext client = new org.apache.axis2.context.MessageContext();
        // Setting TRANSPORT_OUT marks this context as an outgoing client call, for which neither
        // start nor finish logs a map-enabled line.
        client.setProperty("TRANSPORT_OUT", new java.io.ByteArrayOutputStream());
        mark = AgentFixture.mark();
        trace(tracer, receive, null, new Object[] {null, client}, null);
        assertFalse(AgentFixture.logSince(mark).contains("Map enabled"));

        // a start that fails before it decides still leaves its finish an entry
        trace(tracer, receive, null, new Object[] {null, null}, null);
    }

    /**
     * Both gate tracers face the same interleaving, so a finish has to act on the decision its own
     * thread's start made rather than on whichever start ran last.
     */
    @Test
    public void mapGatePairsEachFinishWithItsOwnThreadsStart() throws Exception {
        IAgent agent = AgentFixture.agent();
        ProbeIdentification receive = probe(Object.class, "receive", "(Ljava/lang/Object;Ljava/lang/Object;)V");
        org.apache.axis2.context.MessageContext server = new org.apache.axis2.context.MessageContext();
        org.apache.axis2.context.MessageContext client = new org.apache.axis2.context.MessageContext();
        client.setProperty("TRANSPORT_OUT", new java.io.ByteArrayOutputStream());
        ExecutorService other = Executors.newSingleThreadExecutor();
        try {
            for (ITracer tracer : new ITracer[] {new WebsphereMapEnablingTracer(agent, parameters(null, null), receive, null),
                    new Axis2MapEnablingTracer(agent, parameters(null, null), receive, null)}) {
                // Both arguments are the same server context, so whichever argument position a
                // tracer reads, it finds that context; clientCall does the same with the client
                // context.
                InvocationData call = new InvocationData(new ProbeInformation(receive), null, new Object[] {server, server}, null);
                InvocationData clientCall = new InvocationData(new ProbeInformation(receive), null, new Object[] {client, client}, null);
                tracer.ITracer_startTrace(0, call);
                // a client call on another thread starts before this server call finishes
                other.submit(() -> tracer.ITracer_startTrace(0, clientCall)).get();
                long mark = AgentFixture.mark();
                // The server finish runs after the client start has completed on the worker
                // thread, and it must still log its own map-enabled finish line.
                tracer.ITracer_finishTrace(0, call);
                String log = AgentFixture.logSince(mark);
                assertTrue(log, log.contains("Map enabled: finish receive"));
                mark = AgentFixture.mark();
                // The client finish runs on the same single worker thread as the client start, so
                // it meets that thread's decision and logs nothing.
                other.submit(() -> tracer.ITracer_finishTrace(0, clientCall)).get();
                assertFalse(AgentFixture.logSince(mark).contains("Map enabled"));
                // These InvocationData objects were built here rather than by trace, so the test
                // calls exit on each itself, the client one first.
                clientCall.exit();
                call.exit();
            }
        } finally {
            // Shutting the executor down in finally stops its worker thread even when an assertion
            // in the loop fails.
            other.shutdown();
        }
    }

    /** A JBoss invocation as the server correlation tracer reads it: context, attachment and SOAP message in one. */
    public static class JBossInvocation {
        final SOAPMessage message;
        JBossInvocation(SOAPMessage message) { this.message = message; }
        /**
         * Each accessor returns this, so the invocation context, attachment and SOAP message chain
         * all resolve on this one object; getAttachment ignores its Class argument.
         */
        public JBossInvocation getInvocationContext() { return this; }
        public JBossInvocation getAttachment(Class type) { return this; }
        public SOAPMessage getSOAPMessage() { return message; }
    }

    @Test
    public void jbossServerReadsTheIdFromAFormattedHeader() throws Exception {
        ProbeIdentification invoke = probe(Object.class, "invoke", "(Ljava/lang/Object;Ljava/lang/Object;)V");
        // The header element is padded with newline and space text nodes, and it carries the id
        // abc:1 in its CorID attribute.
        JBossInvocation invocation = new JBossInvocation(AppServerHandlersTest.soap(
            "\n  <WSCorIDSOAPHeader xmlns=\"http://www.ca.com/apm\" CorID=\"abc:1\"/>\n", AppServerHandlersTest.kGetQuote));
        long mark = AgentFixture.mark();
        // The invocation is passed both as the probed object and as the second argument of invoke.
        trace(new JBossServerSOAPCorrelationTracer(AgentFixture.agent(), parameters(null, null), invoke, invocation), invoke,
            invocation, new Object[] {null, invocation}, null);
        String log = AgentFixture.logSince(mark);
        assertTrue(log, log.contains("Incoming correlation id abc:1"));
    }

    /** A WebSphere JAX-WS sender as the client correlation tracer reads it: its HTTP request in the httpOutSC field. */
    public static class Sender {
        /**
         * httpOutSC refers back to this object, so reading the field and then calling getRequest
         * both lead to the same headers map.
         */
        final Sender httpOutSC = this;
        final Map<String, String> headers = new HashMap<>();
        public Sender getRequest() { return this; }
        /**
         * A later value for the same header name overwrites the earlier one in the map.
         */
        public void setHeader(String name, String value) { headers.put(name, value); }
    }

    @Test
    public void webSphereClientSendsTheIdAfterACallWithTransportOut() throws Exception {
        ProbeIdentification invoke = probe(Sender.class, "invoke", "(Lorg/apache/axis2/context/MessageContext;)V");
        Sender sender = new Sender();
        WebsphereJAXWSClientCorrelationTracer tracer = new WebsphereJAXWSClientCorrelationTracer(AgentFixture.agent(),
            parameters(null, null), invoke, sender);
        // The first call's context has TRANSPORT_OUT set and no CORRELATION_ID, and after it no
        // CorID header has been set.
        org.apache.axis2.context.MessageContext transportOut = new org.apache.axis2.context.MessageContext();
        transportOut.setProperty("TRANSPORT_OUT", new java.io.ByteArrayOutputStream());
        trace(tracer, invoke, sender, new Object[] {transportOut}, null);
        assertFalse(sender.headers.containsKey("CorID"));
        // The second call on the same tracer brings a CORRELATION_ID property, which must arrive
        // as the CorID header even though the earlier call had TRANSPORT_OUT.
        org.apache.axis2.context.MessageContext request = new org.apache.axis2.context.MessageContext();
        request.setProperty("CORRELATION_ID", "abc:1");
        trace(tracer, invoke, sender, new Object[] {request}, null);
        assertEquals("abc:1", sender.headers.get("CorID"));
    }

    @Test
    public void dynamicParamsReadEveryClause() throws Exception {
        IAgent agent = AgentFixture.agent();
        ProbeIdentification get = probe(Orders.class, "get", "(Ljava/lang/String;)Ljava/lang/String;");
        // An empty tracer array only records the call of get with the argument ACME, whose length
        // 4 is what every clause below tests.
        InvocationData data = trace(new ITracer[0], get, new Orders(), new Object[] {"ACME"}, null);
        // Clauses are separated by semicolons as name=expression. With length 4, Short is 4 < 9
        // AND 4 <= 4, which is true. Either is 4 == 1 OR 4 == 4 AND 4 > 2, which is true whichever
        // operator binds first.
        Map values = new DynamicParamsProcessor(agent.IAgent_getModuleFeedback(),
            "Short=InvocationParam-0.length() < 9 AND InvocationParam-0.length() <= 4;"
            + "Either=InvocationParam-0.length() == 1 OR InvocationParam-0.length() == 4 AND InvocationParam-0.length() > 2",
            null).processDynamicParams(data);
        assertEquals(Boolean.TRUE, values.get("Short"));
        assertEquals(Boolean.TRUE, values.get("Either"));
        // The {DynamicParams x} placeholder turns into an empty string here, leaving only the
        // literal |Orders.
        assertEquals("|Orders", new DynamicParamsFormatter(agent).INameFormatter_format("{DynamicParams x}|Orders", data));
    }

    @Test
    public void packetNamesTheCallWithoutAnEndpoint() throws Exception {
        ProbeIdentification process = probe(Object.class, "process", "(Lcom/sun/xml/ws/api/message/Packet;)V");
        // The payload is a getQuote element in namespace urn:stock, and the expected name shows
        // the colon in urn:stock turned into an underscore.
        Packet packet = new Packet(Messages.createUsingPayload(
            new StreamSource(new StringReader("<ns:getQuote xmlns:ns=\"urn:stock\"/>")), SOAPVersion.SOAP_11));
        InvocationData data = trace(new ITracer[0], process, null, new Object[] {packet}, null);
        // The packet has no endpoint set, so the namespace and operation name in the formatted
        // name can only come from the payload element.
        assertEquals("WebServices|Server|urn_stock|getQuote", new ProcessNameFormatter(AgentFixture.agent())
            .INameFormatter_format("WebServices|Server|{namespace}|{operationname}", data));
    }

    @Test
    public void netWeaverClientCallReturningNothingIsNoFault() throws Exception {
        ProbeIdentification call = probe(Object.class, "call", "()Ljava/lang/Object;");
        long mark = AgentFixture.mark();
        // No exception is passed to trace, and after such a call the log holds no line for the
        // Errors Per Interval metric named in the parameters.
        trace(new NWS6ClientFaultTracer(AgentFixture.agent(), parameters("WebServices|Client|Stock:Errors Per Interval", null),
            call, null), call, null, new Object[0], null);
        assertFalse(AgentFixture.logSince(mark).contains("Errors Per Interval"));
    }

    @Test
    public void remoteFaultOnTheCorrelationHeaderStopsHeaderInsertion() throws Exception {
        IAgent agent = AgentFixture.agent();
        MessageContext mc = axisContext(kRequest);
        ProbeIdentification invoke = probe(Call.class, "invoke", "(Lorg/apache/axis/MessageContext;)V");
        Axis1ClientFaultTracer tracer = new Axis1ClientFaultTracer(agent, parameters("WebServices|Client|{operationname}", null), invoke, mc);
        // The hot insertion flag is static state shared with other tests, so the test first checks
        // that it starts enabled, and the finally block turns it back on.
        assertTrue(SoapHeaderInsertionPropertyConfiguration.isCorrelationSoapInsertionEnabledHot());
        long mark = AgentFixture.mark();
        try {
            Thread.sleep(5);
            // The exception's message says the WSCorIDSOAPHeader was not understood, and the
            // tracer must read this remote fault as grounds to stop inserting the correlation
            // header.
            trace(tracer, invoke, mc, new Object[] {mc}, new Exception("no WSCorIDSOAPHeader understood"));
            // The flag is polled every 50 ms for up to 3 seconds, since it is not necessarily
            // cleared by the time trace returns.
            long end = System.currentTimeMillis() + 3000;
            while (SoapHeaderInsertionPropertyConfiguration.isCorrelationSoapInsertionEnabledHot() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertFalse(SoapHeaderInsertionPropertyConfiguration.isCorrelationSoapInsertionEnabledHot());
            String log = AgentFixture.logSince(mark);
            assertTrue(log, log.contains("SOAP Header insertion for correlation will be stopped"));
        } finally {
            SoapHeaderInsertionPropertyConfiguration.setCorrelationSoapInsertionEnabledHot(true);
        }
    }

    @Test
    public void webLogicJaxWsServerFaultIsCountedWhenItsErrorHasNoMessage() throws Exception {
        IAgent agent = AgentFixture.agent();
        Packet request = new Packet();
        // The tier entry and the error entry in invocationProperties give the server fault tracers
        // a server-side call that failed with an IllegalStateException carrying no message.
        request.invocationProperties.put("com.dorratra.invocation.tier", "WEBSERVICE_SERVER");
        request.invocationProperties.put("com.dorratra.jaxws.weblogic.server.error", new IllegalStateException());
        ProbeIdentification process = probe(Object.class, "process", "");
        // The fault tracer gets a metric ending in :Faults plus a resource parameter, while the
        // server tracer gets only the bare resource name.
        AttributeListing faults = parameters("WebServices|Server|Stock:Faults", null);
        faults.put("resource", "WebServices|Server|Stock");
        ITracer[] tracers = {new JaxWSServerFaultTracer(agent, parameters("WebServices|Server|Stock", null), process, null),
            new JaxWSProcessFaultTracer(agent, faults, process, null)};
        // The data is built here with both tracers so that each finish below can be called with
        // its own index, 0 and then 1, matching the array order.
        InvocationData data = new InvocationData(new ProbeInformation(process), null, new Object[] {request, request}, tracers);
        // The return value is a SOAP 1.1 fault packet made from another message-less exception.
        data.setInvocationReturnValue(new Packet(Messages.create(
            new IllegalStateException(), SOAPVersion.SOAP_11)));
        long mark = AgentFixture.mark();
        tracers[0].ITracer_finishTrace(0, data);
        tracers[1].ITracer_finishTrace(1, data);
        data.exit();
        String log = AgentFixture.logSince(mark);
        // A single fault has to appear twice: once as the per-interval counter under the method
        // name process, and once as the Faults metric under the configured resource.
        assertTrue(log, log.contains("Metric process:Faults Per Interval += 1"));
        assertTrue(log, log.contains("Metric WebServices|Server|Stock:Faults = 1"));
    }

    /** A WebSphere JAX-WS endpoint call: the request's Axis2 context around the given SOAP header. */
    public static class EndpointInvocation {
        private final org.apache.axis2.context.MessageContext axis = new org.apache.axis2.context.MessageContext();

        /**
         * The header text is spliced into a SOAP 1.1 envelope with an empty body, parsed with
         * Axiom, and set as the envelope of the request context.
         */
        EndpointInvocation(String header) throws Exception {
            axis.setEnvelope(org.apache.axiom.om.OMXMLBuilderFactory.createSOAPModelBuilder(new java.io.StringReader(
                "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header>" + header
                    + "</soapenv:Header><soapenv:Body/></soapenv:Envelope>")).getSOAPEnvelope());
        }

        /**
         * getRequestMessageContext and getMessage return this, so the tracer's chain ends at
         * getAxisMessageContext and the parsed envelope, and getMimeHeaders gives a new empty map
         * on each call.
         */
        public EndpointInvocation getRequestMessageContext() { return this; }
        public EndpointInvocation getMessage() { return this; }
        public Map getMimeHeaders() { return new java.util.HashMap(); }
        public org.apache.axis2.context.MessageContext getAxisMessageContext() { return axis; }
    }

    @Test
    public void webSphereJaxWsServerReadsTheIdFromTheAttributeOrTheChildElement() throws Exception {
        ProbeIdentification invoke = probe(Object.class, "invoke", "");
        // The first header carries the id in a CorID attribute and the second in a CorID child
        // element, and both use the same namespace.
        String[] headers = {"<WSCorIDSOAPHeader xmlns=\"http://www.vendor.example/apm\" CorID=\"was:5\"/>",
            "<WSCorIDSOAPHeader xmlns=\"http://www.vendor.example/apm\"><CorID>was:6</CorID></WSCorIDSOAPHeader>"};
        for (int i = 0; i < headers.length; i++) {
            long mark = AgentFixture.mark();
            trace(new JAXWSServerEndpointCtrlTracer(AgentFixture.agent(), parameters(null, null), invoke, null), invoke, null,
                new Object[] {new EndpointInvocation(headers[i])}, null);
            String log = AgentFixture.logSince(mark);
            // Indexes 0 and 1 give the expected ids was:5 and was:6 for the attribute form and the
            // child element form.
            assertTrue(log, log.contains("Incoming correlation id was:" + (5 + i)));
        }
    }
}
