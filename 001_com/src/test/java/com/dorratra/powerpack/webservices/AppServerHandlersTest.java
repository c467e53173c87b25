/*
 * Drives the extension's WebLogic 8, WebLogic 9 and NetWeaver hooks the way each engine would,
 * using real SAAJ messages and dynamic proxies for engine objects, then checks what the hooks log
 * and store. Each WebLogic test builds a message with soap and wraps it in a context whose
 * property map holds the message. It runs a handler whose observation type was set by init and
 * reads the WsdmMessageContext the handler leaves under WSDM_TRANSID. The NetWeaver tests do the
 * same through a ProtocolContext built by netWeaver, and also call the static hooks that reorder
 * protocols, rewind response streams and filter feature lists. Tests that read the log call
 * AgentFixture.agent first and bracket the call with mark and logSince, so only lines written by
 * that call count.
 */
package com.dorratra.powerpack.webservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPMessage;

import org.junit.Test;

import com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.netweaver.NTW6ModifyClientHandler;
import com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.netweaver.NTW71ModifyHandler;
import com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.netweaver.NTW7ModifyHttpTransport;
import com.dorratra.powerpack.webservices.handlers.WsdmGenericHandler;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.handlers.WsdmMessageContext;
import com.dorratra.powerpack.webservices.handlers.netweaver.server.WSDMProtocolFactory;
import com.dorratra.powerpack.webservices.handlers.weblogic8.WsdmWebLogicHandler;
import com.dorratra.powerpack.webservices.handlers.weblogic9.WsdmWebLogic90Handler;
import com.sap.engine.interfaces.webservices.runtime.Key;
import com.sap.engine.interfaces.webservices.runtime.Protocol;
import com.sap.engine.interfaces.webservices.runtime.ProtocolContext;
import com.sap.engine.interfaces.webservices.runtime.RawMessage;
import com.sap.engine.interfaces.webservices.runtime.RuntimeContext;
import com.sap.engine.interfaces.webservices.runtime.TransportBinding;
import com.sap.engine.interfaces.webservices.runtime.soaphttp.HTTPTransport;
import com.sap.engine.services.webservices.additions.soaphttp.InternalSOAPMessage;
import com.sap.engine.services.webservices.additions.soaphttp.SOAPHTTPTransportBinding;
import com.sap.engine.services.webservices.jaxrpc.wsdl2java.lpapi.FeatureType;
import com.sap.engine.services.webservices.jaxrpc.wsdl2java.lpapi.GlobalFeatures;
import com.sap.engine.services.webservices.runtime.definition.OperationDefinitionImpl;

import weblogic.webservice.Operation;
import weblogic.webservice.core.DefaultMessage;
import weblogic.webservice.core.DefaultMessageContext;
import weblogic.wsee.message.soap.SoapMessageContext;
import weblogic.wsee.ws.dispatch.Dispatcher;

/** The handlers and protocols the extension puts into WebLogic 8.1/9 and SAP NetWeaver, called as those engines call them. */
public class AppServerHandlersTest {
    /**
     * Request body for every getQuote call; its namespace urn:stock is what the handlers must
     * report as the operation namespace.
     */
    static final String kGetQuote = "<ns:getQuote xmlns:ns=\"urn:stock\"/>";
    /**
     * Fault body whose faultstring, boom, is what the fault and response paths must copy into the
     * observation's fault info.
     */
    static final String kFault = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>boom</faultstring></soapenv:Fault>";
    static final String kUrl = "http://127.0.0.1:50000/StockService/Config";

    static SOAPMessage soap(String header, String body, String... httpHeaders) throws Exception {
        // Header and body are spliced in as raw XML, so an empty header string still leaves an
        // empty Header element in the envelope.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header>" + header
            + "</soapenv:Header><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
        MimeHeaders mime = new MimeHeaders();
        mime.addHeader("Content-Type", "text/xml; charset=utf-8");
        // httpHeaders is read as name, value pairs; an odd length makes the last name reach past
        // the array and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < httpHeaders.length; i += 2) {
            mime.addHeader(httpHeaders[i], httpHeaders[i + 1]);
        }
        // The MIME headers travel with the parsed message, so soap("", kGetQuote, "CorID",
        // "wl8:1") gives getMimeHeaders().getHeader("CorID") of {"wl8:1"}.
        return MessageFactory.newInstance().createMessage(mime, new ByteArrayInputStream(soap.getBytes("UTF-8")));
    }

    /**
     * An engine object of the given stand-in interfaces: a method answers the value paired with its one argument
     * (getProperty ...) or with its name.
     */
    static Object engine(Class<?>[] types, Object... pairs) {
        Map<Object, Object> values = new HashMap<>();
        // Pairs are key, value in turn; a later duplicate key overwrites an earlier one.
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        // A one-argument call is looked up by its argument and any other call by its method name,
        // so getProperty("x") answers the value paired with "x" and getName() the one paired with
        // "getName". Anything unpaired yields null, which throws NullPointerException when the
        // method returns a primitive.
        return Proxy.newProxyInstance(AppServerHandlersTest.class.getClassLoader(), types,
            (proxy, method, args) -> values.get(args != null && args.length == 1 ? args[0] : method.getName()));
    }

    static <T> T engine(Class<T> type, Object... pairs) {
        // The cast cannot fail, since the proxy implements exactly this one interface.
        return type.cast(engine(new Class<?>[] {type}, pairs));
    }

    /**
     * Only these four getters answer; any other request method returns null.
     */
    static HttpServletRequest httpRequest() {
        return engine(HttpServletRequest.class, "getServerName", "127.0.0.1", "getServerPort", 50000,
            "getRequestURI", "/StockService/Config", "getRemoteAddr", "127.0.0.1");
    }

    static <H extends WsdmGenericHandler> H init(H handler, String observationType) {
        // The config carries only observationType, and the tests pass the server or client
        // constant here; the handler's header list is left null.
        Hashtable config = new Hashtable();
        config.put("observationType", observationType);
        handler.init(new HandlerInfo(handler.getClass(), config, null));
        return handler;
    }

    /** A JAX-RPC SOAP message context as WebLogic hands it to its handlers: properties, the message among them. */
    interface Context extends SOAPMessageContext {
        /**
         * Backing map for every property method below, owned by the implementing class; the
         * message is simply the property named message, so setMessage and getProperty("message")
         * see the same value.
         */
        Map<String, Object> properties();
        default SOAPMessage getMessage() { return (SOAPMessage) getProperty("message"); }
        default void setMessage(SOAPMessage message) { setProperty("message", message); }
        default String[] getRoles() { return new String[0]; }
        default void setProperty(String name, Object value) { properties().put(name, value); }
        default Object getProperty(String name) { return properties().get(name); }
        default void removeProperty(String name) { properties().remove(name); }
        default boolean containsProperty(String name) { return properties().containsKey(name); }
        default Iterator getPropertyNames() { return properties().keySet().iterator(); }
    }

    /**
     * Context for the WebLogic 8 handler, pairing the property map with the Operation that
     * getOperation hands to the handler.
     */
    static class Wls8Context extends DefaultMessageContext implements Context {
        final Map<String, Object> properties = new HashMap<>();
        final Operation operation;

        Wls8Context(SOAPMessage message, Operation operation) {
            // Calling setMessage here is possible because field initialisers run before the
            // constructor body, so properties already exists.
            setMessage(message);
            this.operation = operation;
        }

        public Map<String, Object> properties() { return properties; }
        public Operation getOperation() { return operation; }
    }

    /**
     * Context for the WebLogic 9 handler, carrying the Dispatcher whose getOperation gives the
     * operation's QName.
     */
    static class Wls9Context extends SoapMessageContext implements Context {
        final Map<String, Object> properties = new HashMap<>();
        final Dispatcher dispatcher;

        Wls9Context(SOAPMessage message, Dispatcher dispatcher) {
            // As in Wls8Context, properties is initialised before this call runs.
            setMessage(message);
            this.dispatcher = dispatcher;
        }

        public Map<String, Object> properties() { return properties; }
        public Dispatcher getDispatcher() { return dispatcher; }
    }

    @Test
    public void webLogic81HandlerReadsTheHttpIdAndRecordsTheFault() throws Exception {
        AgentFixture.agent();
        WsdmWebLogicHandler handler = init(new WsdmWebLogicHandler(), WsdmHandlerUtil.sSERVER_OBSERVATION_TYPE);
        // Proxy chain: the input message answers name getQuote and namespace urn:stock, and the
        // port leads to a service named Stock; every other getter returns null.
        Operation operation = engine(Operation.class,
            "getInput", engine(DefaultMessage.class, "getName", "getQuote", "getNamespace", "urn:stock"),
            "getPort", engine(Operation.Port.class, "getService", engine(Operation.WebService.class, "getName", "Stock")));
        // Here the correlation id travels only as the CorID HTTP header, so the handler has to
        // read it from the MIME headers.
        Wls8Context context = new Wls8Context(soap("", kGetQuote, "CorID", "wl8:1"), operation);
        // The servlet request under HTTPRequest is what the expected port name kUrl matches in
        // this test.
        context.setProperty("HTTPRequest", httpRequest());
        // Marking the log before the call confines the check to lines written by handleRequest.
        long mark = AgentFixture.mark();
        assertTrue(handler.handleRequest(context));
        String log = AgentFixture.logSince(mark);
        assertTrue(log, log.contains("Incoming correlation id wl8:1"));
        // The same object is checked again after the fault, so the fault path must update this
        // observation rather than replace the property.
        WsdmMessageContext observed = (WsdmMessageContext) context.getProperty("WSDM_TRANSID");
        assertEquals("urn:stock", observed.getOperationNameSpace());
        assertEquals(kUrl, observed.getPortName());

        // Swapping only the message keeps WSDM_TRANSID in place, which is how handleFault finds
        // the observation to record boom in.
        context.setMessage(soap("", kFault));
        assertTrue(handler.handleFault(context));
        assertEquals("boom", observed.getFaultInfo().getFaultString());
    }

    @Test
    public void webLogic9ClientSendsItsIdInTheSoapHeaderAndTheServerTakesItOut() throws Exception {
        AgentFixture.agent();
        // The same dispatcher serves both sides; its getOperation answers a WsMethod named by the
        // getQuote QName.
        Dispatcher dispatcher = engine(Dispatcher.class,
            "getOperation", engine(Dispatcher.WsMethod.class, "getName", new QName("urn:stock", "getQuote")));
        Wls9Context out = new Wls9Context(soap("", kGetQuote), dispatcher);
        // The client side gets its target from the standard JAX-RPC endpoint address property.
        out.setProperty("javax.xml.rpc.service.endpoint.address", kUrl);
        assertTrue(init(new WsdmWebLogic90Handler(), WsdmHandlerUtil.sCLIENT_OBSERVATION_TYPE).handleRequest(out));
        // The client handler must have set a CorID MIME header; its value is the id the server
        // must later log.
        String sent = out.getMessage().getMimeHeaders().getHeader("CorID")[0];

        // Writing the message out and reparsing it with null MIME headers drops the CorID HTTP
        // header, so the server can only find the id in the SOAP header the client added.
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        out.getMessage().writeTo(wire);
        Wls9Context in = new Wls9Context(MessageFactory.newInstance().createMessage(null,
            new ByteArrayInputStream(wire.toByteArray())), dispatcher);
        // The server side takes the operation from this property.
        in.setProperty("weblogic.wsee.ws.server.OperationName", new QName("urn:stock", "getQuote"));
        long mark = AgentFixture.mark();
        assertTrue(init(new WsdmWebLogic90Handler(), WsdmHandlerUtil.sSERVER_OBSERVATION_TYPE).handleRequest(in));
        String log = AgentFixture.logSince(mark);
        assertTrue(log, log.contains("Incoming correlation id " + sent));
        assertEquals("getQuote", ((WsdmMessageContext) in.getProperty("WSDM_TRANSID")).getOperationName());
        // After reading it, the server must remove its header element, leaving the Header empty
        // for the service.
        assertFalse(in.getMessage().getSOAPHeader().getChildElements().hasNext());
    }

    @Test
    public void webLogic9ClientAddsTheSoapHeaderThatItsMessageLacks() throws Exception {
        AgentFixture.agent();
        Dispatcher dispatcher = engine(Dispatcher.class,
            "getOperation", engine(Dispatcher.WsMethod.class, "getName", new QName("urn:stock", "getQuote")));
        Wls9Context out = new Wls9Context(soap("", kGetQuote), dispatcher);
        // With the Header element gone, the client has to create one before it can add its own
        // element.
        out.getMessage().getSOAPHeader().detachNode();
        WsdmWebLogic90Handler handler = init(new WsdmWebLogic90Handler(), WsdmHandlerUtil.sCLIENT_OBSERVATION_TYPE);
        assertTrue(handler.handleRequest(out));
        String sent = out.getMessage().getMimeHeaders().getHeader("CorID")[0];
        // The first child of the new Header must carry the same CorID value as the MIME header.
        javax.xml.soap.SOAPElement header = (javax.xml.soap.SOAPElement) out.getMessage().getSOAPHeader().getChildElements().next();
        assertEquals(sent, header.getAttribute("CorID"));

        Wls9Context response = new Wls9Context(soap("", kGetQuote), dispatcher);
        // addSOAPHeader is checked on a second message that also lacks a Header element.
        response.getMessage().getSOAPHeader().detachNode();
        handler.addSOAPHeader(response, "INTROSCOPE_TT_SOAP_HEADER");
        assertTrue(handler.hasSOAPHeader(response, "INTROSCOPE_TT_SOAP_HEADER"));
    }

    @Test
    public void netWeaverHooksKeepAProtocolOrderThatHoldsTheProtocolAndRewindTheReadResponse() throws Exception {
        // An order that already holds the WSDM protocol must come back equal, so the hook does not
        // add it a second time.
        String[] order = {"SOAP", NTW71ModifyHandler.WSDMPROTOCOL};
        assertArrayEquals(order, NTW71ModifyHandler.substituteResult(null, order));

        // the client protocol reads the whole response and rewinds it for the engine
        byte[] response = com.dorratra.powerpack.webservices.example.WebServicesExample.kFault.getBytes("UTF-8");
        // The 16-byte buffer is smaller than the fault body, so reset after reading everything
        // shows that the mark outlasts the first buffer.
        InputStream in = NTW7ModifyHttpTransport.markResponseStream(new BufferedInputStream(new ByteArrayInputStream(response), 16));
        assertArrayEquals(response, in.readAllBytes());
        in.reset();
        // Marking a stream that is already marked and rewound must still yield the whole body.
        assertArrayEquals(response, NTW7ModifyHttpTransport.markResponseStream(in).readAllBytes());

        // a fresh stream whose bytes have not arrived yet has no mark to go back to
        PipedOutputStream wire = new PipedOutputStream();
        // The pipe's buffer is exactly the body length, so the single write below fits without a
        // reader and cannot block this thread.
        InputStream fresh = NTW7ModifyHttpTransport.markResponseStream(new BufferedInputStream(new PipedInputStream(wire, response.length)));
        wire.write(response);
        wire.close();
        assertArrayEquals(response, fresh.readAllBytes());
    }

    @Test
    public void netWeaver6ClientHookKeepsTheConfiguredFeaturesWhenItCannotAddItsOwn() throws Exception {
        AgentFixture.agent();
        // A feature with no name set; the hook must hand back the configured list with this same
        // element.
        FeatureType unnamed = new FeatureType();
        GlobalFeatures features = new GlobalFeatures();
        features.setFeature(new FeatureType[] {unnamed});
        assertArrayEquals(new FeatureType[] {unnamed}, NTW6ModifyClientHandler.modifyFeaturesList(features).getFeature());
    }

    /** The NetWeaver server's context for one message of the getQuote call, its header elements in a list. */
    static ProtocolContext netWeaver(Map properties, SOAPMessage message) throws Exception {
        // Raw list, because the header elements go to RawMessage.getHeaders just as the message
        // yields them.
        ArrayList headers = new ArrayList();
        message.getSOAPHeader().getChildElements().forEachRemaining(headers::add);
        // One proxy implements both message interfaces, so the protocol can treat the raw message
        // as an InternalSOAPMessage; envelope and body are the parsed message's own.
        Object raw = engine(new Class<?>[] {RawMessage.class, InternalSOAPMessage.class}, "getHeaders", headers,
            "getSoapEnvelope", message.getSOAPPart().getEnvelope(), "getSoapBody", message.getSOAPBody());
        HTTPTransport transport = engine(HTTPTransport.class, "getEntryPointID", "/StockService/Config", "getRequest", httpRequest());
        // Likewise one proxy serves as both the generic and the SOAP HTTP transport binding.
        Object binding = engine(new Class<?>[] {TransportBinding.class, SOAPHTTPTransportBinding.class},
            "getRawMessage", raw, "getTransport", transport);
        // The operation's namespace is given only through the first-body-element-ns key, here
        // urn:stock.
        Object operation = engine(OperationDefinitionImpl.class, "getOperationName", "getQuote",
            "getKeys", new Key[] {engine(Key.class, "getName", "first-body-element-ns", "getValue", "urn:stock")});
        // The caller's map is returned by reference, so what the protocol stores there stays
        // visible across the request and response contexts.
        return engine(ProtocolContext.class, "getPropertiesReference", properties, "getRuntimeContext",
            engine(RuntimeContext.class, "getOperation", operation, "getRuntimeTransportBinding", binding, "getTransport", transport));
    }

    @Test
    public void netWeaverProtocolReadsTheIdAndReportsAFaultInTheResponse() throws Exception {
        AgentFixture.agent();
        // One map shared by both calls carries the observation from handleRequest to
        // handleResponse.
        Map properties = new HashMap();
        Protocol protocol = new WSDMProtocolFactory(null).newInstance();
        long mark = AgentFixture.mark();
        // Here the id comes only in the CorID attribute of a SOAP header element, as no HTTP
        // header is set.
        assertTrue(protocol.handleRequest(netWeaver(properties,
            soap("<WSCorIDSOAPHeader xmlns=\"http://www.ca.com/apm\" CorID=\"nw:2\"/>", kGetQuote))));
        String log = AgentFixture.logSince(mark);
        assertTrue(log, log.contains("Incoming correlation id nw:2"));
        WsdmMessageContext observed = (WsdmMessageContext) properties.get("WSDM_TRANSID");
        assertEquals("urn:stock", observed.getOperationNameSpace());
        assertEquals(kUrl, observed.getPortName());

        // A new context over the fault message but the same properties lets handleResponse find
        // the observation and record the fault.
        assertTrue(protocol.handleResponse(netWeaver(properties, soap("", kFault))));
        assertEquals("boom", observed.getFaultInfo().getFaultString());
    }
}
