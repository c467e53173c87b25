/*
 * Exercises the WSDM SOAP handlers and the hooks that insert them into the Axis, WebLogic 9 and
 * 10, WebSphere and JAX-WS handler chains. Handler tests give handleRequest a context holding a
 * request with a correlation header. They then check the log since a mark and the
 * WsdmMessageContext stored under WSDM_TRANSID. Chain tests pass a chain through a modify hook and
 * check where the server handler lands. The JAX-WS test publishes a live endpoint, calls it
 * through its port, and replays the async path through a start time kept in the request context.
 */
package com.dorratra.powerpack.webservices;

import static com.dorratra.powerpack.webservices.example.WebServicesExample.axisContext;
import static com.dorratra.powerpack.webservices.example.WebServicesExample.jaxwsStock;
import static com.dorratra.powerpack.webservices.example.WebServicesExample.parameters;
import static com.dorratra.powerpack.webservices.example.WebServicesExample.probe;
import static com.dorratra.powerpack.webservices.example.WebServicesExample.trace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Endpoint;

import org.apache.axis.Handler;
import org.apache.axis.MessageContext;
import org.apache.axis.SimpleChain;
import org.apache.axis.handlers.JAXRPCHandler;
import org.apache.axis.server.AxisServer;
import org.junit.Test;

import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.extension.agent.trace.soap.SOAPHeaderTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.soap.WSDMEventCache;
import com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.axis.Axis13ModifyGlobalHandler;
import com.dorratra.powerpack.webservices.extension.agent.trace.weblogic.PacketInvocationPropsDumpTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.weblogic.SEIStubInvocationTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.weblogic.hc2.AsyncCallbackTracer;
import com.dorratra.util.properties.AttributeListing;
import com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS10ModifyHandler;
import com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS9ModifyHandler;
import com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.websphere.WASModifyHandler;
import com.dorratra.powerpack.webservices.example.WebServicesExample.StockPort;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.handlers.WsdmMessageContext;
import com.dorratra.powerpack.webservices.handlers.axis.WsdmJaxRpcHandler;
import com.dorratra.powerpack.webservices.handlers.weblogic10.WsdmServerJAXWSHandler;
import com.ibm.ws.webservices.engine.handlers.jaxrpc.ExtendedHandlerInfo;
import com.ibm.ws.webservices.engine.handlers.jaxrpc.HandlerChain;
import com.sun.java.xml.ns.javaee.HandlerChainType;

/** The SOAP handlers the extension puts into each engine's handler chain. */
public class HandlersTest {

    /**
     * Initialised as a server observation point, the handler must read abc:1 from
     * WSCorIDSOAPHeader and record the body element's local name and namespace.
     */
    @Test
    public void axisHandlerObservesTheRequestAndReadsTheIncomingId() throws Exception {
        AgentFixture.agent();
        String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header>"
            + "<WSCorIDSOAPHeader xmlns=\"http://www.ca.com/apm\" CorID=\"abc:1\"/></soapenv:Header><soapenv:Body>"
            + "<ns:getQuote xmlns:ns=\"urn:stock\"/></soapenv:Body></soapenv:Envelope>";
        MessageContext mc = axisContext(request);
        WsdmJaxRpcHandler handler = AppServerHandlersTest.init(new WsdmJaxRpcHandler(), WsdmHandlerUtil.sSERVER_OBSERVATION_TYPE);
        long mark = AgentFixture.mark();
        assertTrue(handler.handleRequest(mc));
        String log = AgentFixture.logSince(mark);
        assertTrue(log, log.contains("Incoming correlation id abc:1"));
        WsdmMessageContext observed = (WsdmMessageContext) mc.getProperty("WSDM_TRANSID");
        assertEquals("getQuote", observed.getOperationName());
        assertEquals("urn:stock", observed.getOperationNameSpace());
    }

    @Test
    public void observedRequestRecordsWhenItStarted() throws Exception {
        WsdmMessageContext observed = new WsdmMessageContext(WsdmHandlerUtil.SERVER_OBSERVATION_TYPE);
        long before = System.currentTimeMillis();
        WsdmHandlerUtil.getWsdmHandlerUtil().observeRequest(observed);
        // Both values are in milliseconds; >= accepts a start stamped within the same millisecond.
        assertTrue(String.valueOf(observed.getStartTime()), observed.getStartTime() >= before);
    }

    @Test
    public void traceRequestHeaderIsEchoedOnTheResponse() throws Exception {
        AgentFixture.agent();
        MessageContext mc = axisContext("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header>"
            + "<INTROSCOPE_TT_SOAP_HEADER xmlns=\"http://www.ca.com/apm\">WSDM_TRUE</INTROSCOPE_TT_SOAP_HEADER></soapenv:Header>"
            + "<soapenv:Body><ns:getQuote xmlns:ns=\"urn:stock\"/></soapenv:Body></soapenv:Envelope>");
        WsdmJaxRpcHandler handler = new WsdmJaxRpcHandler();
        SOAPHeaderTracer tracer = new SOAPHeaderTracer(AgentFixture.agent(), parameters(null, null),
            probe(WsdmJaxRpcHandler.class, "handleRequest", ""), handler);
        trace(tracer, probe(WsdmJaxRpcHandler.class, "handleRequest", ""), handler, new Object[] {mc}, null);
        assertTrue(WSDMEventCache.getTransactionTraceEvent());
        assertFalse(WSDMEventCache.getErrorSnapshotEvent());

        // The response is given a body and made the current message, so handleResponse works on
        // the response.
        mc.setResponseMessage(new org.apache.axis.Message(com.dorratra.powerpack.webservices.example.WebServicesExample.kRequest));
        mc.setCurrentMessage(mc.getResponseMessage());
        trace(tracer, probe(WsdmJaxRpcHandler.class, "handleResponse", ""), handler, new Object[] {mc}, null);
        assertTrue(handler.hasSOAPHeader(mc, WSDMEventCache.kWSDM_TT_SOAP_HEADER));
        assertFalse(WSDMEventCache.getTransactionTraceEvent());
    }

    /** The engine's message context as WebSphere hands it to its JAX-RPC handlers, around a SAAJ message. */
    static class WasContext extends com.ibm.ws.webservices.engine.MessageContext
            implements javax.xml.rpc.handler.soap.SOAPMessageContext {
        /**
         * Properties live in this map, which is where the test later reads WSDM_TRANSID.
         */
        private final java.util.Map<String, Object> properties = new java.util.HashMap<>();
        private javax.xml.soap.SOAPMessage message;
        /**
         * A fixed operation: name getQuote, element urn:stock/getQuote, port StockPort,
         * independent of the message body.
         */
        private final com.ibm.ws.webservices.engine.description.OperationDesc operation =
            new com.ibm.ws.webservices.engine.description.OperationDesc("getQuote", new QName("urn:stock", "getQuote"),
                new com.ibm.ws.webservices.engine.description.PortDesc("StockPort"));

        WasContext(String soap) throws Exception {
            // Parsed with null MIME headers, so any id must come from the SOAP header.
            message = javax.xml.soap.MessageFactory.newInstance().createMessage(null,
                new java.io.ByteArrayInputStream(soap.getBytes("UTF-8")));
        }

        public javax.xml.soap.SOAPMessage getMessage() { return message; }
        public void setMessage(javax.xml.soap.SOAPMessage message) { this.message = message; }
        public com.ibm.ws.webservices.engine.description.OperationDesc getOperation() { return operation; }
        public String[] getRoles() { return new String[0]; }
        public void setProperty(String name, Object value) { properties.put(name, value); }
        public Object getProperty(String name) { return properties.get(name); }
        public void removeProperty(String name) { properties.remove(name); }
        public boolean containsProperty(String name) { return properties.containsKey(name); }
        public java.util.Iterator getPropertyNames() { return properties.keySet().iterator(); }
    }

    /**
     * The header here uses another namespace than the Axis test, yet the test still expects was:3
     * to be read.
     */
    @Test
    public void webSphereHandlerObservesTheRequestAndReadsTheIncomingId() throws Exception {
        AgentFixture.agent();
        WasContext context = new WasContext("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<soapenv:Header><WSCorIDSOAPHeader xmlns=\"http://www.vendor.example/apm\" CorID=\"was:3\"/></soapenv:Header>"
            + "<soapenv:Body><ns:getQuote xmlns:ns=\"urn:stock\"/></soapenv:Body></soapenv:Envelope>");
        com.dorratra.powerpack.webservices.handlers.websphere.WsdmWebSphereHandler handler = AppServerHandlersTest.init(
            new com.dorratra.powerpack.webservices.handlers.websphere.WsdmWebSphereHandler(), WsdmHandlerUtil.sSERVER_OBSERVATION_TYPE);
        long mark = AgentFixture.mark();
        assertTrue(handler.handleRequest(context));
        String log = AgentFixture.logSince(mark);
        assertTrue(log, log.contains("Incoming correlation id was:3"));
        WsdmMessageContext observed = (WsdmMessageContext) context.getProperty("WSDM_TRANSID");
        assertEquals("getQuote", observed.getOperationName());
        assertEquals("urn:stock", observed.getOperationNameSpace());
    }

    /** An engine whose current call the test sets, as AxisServer.invoke does. */
    static class Engine extends AxisServer {
        /**
         * Subclassing gives access to the protected static setCurrentMessageContext that
         * AxisServer inherits.
         */
        static void setCurrent(MessageContext mc) {
            setCurrentMessageContext(mc);
        }
    }

    @Test
    public void axisGlobalChainGetsTheHandlerOnlyDuringACall() throws Exception {
        AgentFixture.agent();
        SimpleChain chain = new SimpleChain();
        chain.addHandler(new org.apache.axis.handlers.LogHandler());
        assertSame(chain, Axis13ModifyGlobalHandler.modifyGlobalRequestHandler(chain));
        Engine.setCurrent(axisContext(com.dorratra.powerpack.webservices.example.WebServicesExample.kRequest));
        try {
            Handler result = Axis13ModifyGlobalHandler.modifyGlobalRequestHandler(chain);
            assertNotSame(chain, result);
            // a server call: the handler is appended to the request chain
            Handler[] handlers = ((SimpleChain) result).getHandlers();
            assertEquals(2, handlers.length);
            assertTrue(handlers[1] instanceof JAXRPCHandler);
            assertEquals(WsdmJaxRpcHandler.class.getName(), handlers[1].getOption("className"));
        } finally {
            // Cleared in finally, so later tests never see a current call.
            Engine.setCurrent(null);
        }
    }

    @Test
    public void webLogicAndWebSphereChainsGetTheServerHandler() throws Exception {
        AgentFixture.agent();
        // The hook is given its dispatcher class name first. The one-entry list must then grow to
        // two, with the server observer handler added.
        WLS9ModifyHandler.set("com.dorratra.powerpack.webservices.WLS9Dispatcher", "weblogic.wsee.ws.dispatch.server.ServerDispatcher");
        weblogic.wsee.handler.HandlerList list = new weblogic.wsee.handler.HandlerList();
        list.add("app", new HandlerInfo(Object.class, new Hashtable(), null));
        list = WLS9ModifyHandler.modifyHandlerList(list);
        assertEquals(2, list.size());
        assertTrue(list.contains("WSDM Server Observer Handler"));

        // The WebSphere hook is given its class names, and the WSDM handler must end up last in
        // the chain.
        WASModifyHandler.set("com.dorratra.powerpack.webservices.WASTargettedChain",
            "com.ibm.ws.webservices.engine.deployment.wsdd.WSDDGlobalConfiguration");
        WASModifyHandler.set("com.dorratra.powerpack.webservices.WASEngine", "com.ibm.ws.webservices.engine.server.ServerEngine");
        HandlerChain chain = WASModifyHandler.modifyHandlerChain(new HandlerChain());
        assertEquals("WsdmWebSphereHandler", ((ExtendedHandlerInfo) chain.get(chain.size() - 1)).getName());

        // Even with a null argument, the first chain built must name the JAX-WS server handler
        // class.
        HandlerChainType[] chains = (HandlerChainType[]) WLS10ModifyHandler.buildHandlerChains(null);
        assertTrue(chains[0].toString(), chains[0].toString().contains(
            "<handler-class>" + WsdmServerJAXWSHandler.class.getName() + "</handler-class>"));
    }

    @Test
    public void jaxWsClientSendsItsIdToTheServerAndTimesAsyncCalls() throws Exception {
        AgentFixture.agent();
        Object[] published = jaxwsStock();
        Endpoint endpoint = (Endpoint) published[0];
        try {
            StockPort stock = (StockPort) published[1];
            long mark = AgentFixture.mark();
            assertEquals("ACME=42", stock.getQuote("ACME"));
            String log = AgentFixture.logSince(mark);
            Matcher out = Pattern.compile("Outgoing correlation id (\\S+)").matcher(log);
            assertTrue(log, out.find());
            assertTrue(log, log.contains("Incoming correlation id " + out.group(1)));

            // async client metrics: the stub call notes its start, the response packet hands it to the callback
            Object stub = java.lang.reflect.Proxy.getInvocationHandler(stock);
            ProbeIdentification invoke = probe(stub.getClass(), "invoke", "");
            trace(new SEIStubInvocationTracer(AgentFixture.agent(), parameters(null, null), invoke, stub), invoke, stub,
                new Object[] {stock, StockPort.class.getMethod("getQuote", String.class), new Object[] {"ACME"}}, null);
            Object started = ((BindingProvider) stock).getRequestContext().get("wily.request.startTime");
            assertTrue(started instanceof Long);
            com.sun.xml.ws.api.message.Packet packet = new com.sun.xml.ws.api.message.Packet(
                com.sun.xml.ws.api.message.Messages.createEmpty(com.sun.xml.ws.api.SOAPVersion.SOAP_11));
            // The start time is copied into the packet's invocation properties, where a response
            // packet would carry it.
            packet.invocationProperties.put("wily.request.startTime", started);
            trace(new PacketInvocationPropsDumpTracer(AgentFixture.agent(), parameters(null, null), invoke, packet), invoke,
                null, new Object[] {packet}, null);
            mark = AgentFixture.mark();
            AttributeListing resource = parameters(null, null);
            resource.put("resource", "WebServices|Client|Stock|getQuote");
            // The callback tracer runs with null target and arguments, so it must get the start
            // time from the packet path alone.
            trace(new AsyncCallbackTracer(AgentFixture.agent(), resource, invoke, null), invoke, null,
                new Object[] {null, null}, null);
            log = AgentFixture.logSince(mark);
            assertTrue(log, log.contains("Metric WebServices|Client|Stock|getQuote:Average Response Time (ms) = "));
            assertTrue(log, log.contains("Metric WebServices|Client|Stock|getQuote:Responses Per Interval += 1"));
        } finally {
            // Stopped in finally, so the endpoint is released even when an assertion fails.
            endpoint.stop();
        }
    }

    @Test
    public void asyncCallbackWithoutAStartTimeCountsTheResponseButRecordsNoResponseTime() throws Exception {
        ProbeIdentification invoke = probe(Object.class, "invoke", "");
        AttributeListing resource = parameters(null, null);
        resource.put("resource", "WebServices|Client|Stock|getQuote");
        resource.put("name", "WebServices|Client|Stock|getQuote");
        // Removed first, so no start time left by an earlier test can be found.
        JAXWSUtils.remove("wily.request.startTime");
        long mark = AgentFixture.mark();
        trace(new AsyncCallbackTracer(AgentFixture.agent(), resource, invoke, null), invoke, null, new Object[] {null, null}, null);
        trace(new com.dorratra.powerpack.webservices.extension.agent.trace.weblogic.AsyncCallbackTracer(AgentFixture.agent(),
            resource, invoke, null), invoke, null, new Object[] {null, null}, null);
        String log = AgentFixture.logSince(mark);
        assertTrue(log, log.contains("Metric WebServices|Client|Stock|getQuote:Responses Per Interval += 1"));
        assertTrue(log, log.contains("Metric WebServices|Client|Stock|getQuote:Responses Per Interval = 1"));
        assertFalse(log, log.contains("Average Response Time"));
    }
}
