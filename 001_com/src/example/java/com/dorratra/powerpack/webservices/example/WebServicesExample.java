package com.dorratra.powerpack.webservices.example;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.client.Call;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.server.AxisServer;

import com.ca.apm.agent.jaxrs.JaxrsTracer;
import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.blamestackfeature.BlameStackFeatureAdministrator;
import com.dorratra.introscope.agent.trace.ITracer;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ProbeInformation;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultSnapshotFeatureFactory;
import com.dorratra.powerpack.webservices.extension.agent.trace.axis.hc2.AxisWSEndPointURLTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.correlation.Axis1ClientCorrelationTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.correlation.Axis1ServerCorrelationTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.fault.axis.hc2.Axis1ClientFaultTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.hc2.WebServiceBlamePointTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.log.WSDMLoggerTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.axis1.Axis1NameFormatter;
import com.dorratra.util.properties.AttributeListing;

/**
 * Does the runtime's part for the web-services extension, which instrumented code would do: it makes the
 * tracers and name formatters as the runtime does from its directives and calls them around calls on real
 * engine objects. Run it as the monitored application (java -javaagent:...); the agent log shows the results.
 */
public class WebServicesExample {

    /**
     * The fault envelope is also read back in the NetWeaver response-stream test, so changing it
     * changes that test's bytes.
     */
    public static final String kRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
        + "<soapenv:Body><ns:getQuote xmlns:ns=\"urn:stock\"><symbol>ACME</symbol></ns:getQuote></soapenv:Body></soapenv:Envelope>";
    public static final String kFault = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
        + "<soapenv:Body><soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>boom</faultstring></soapenv:Fault>"
        + "</soapenv:Body></soapenv:Envelope>";
    /**
     * The {namespace} and {operationname} placeholders are filled by the name formatter from the
     * invocation data.
     */
    static final String kTemplate = "WebServices|Server|{namespace}|{operationname}";

    public static void main(String[] args) throws Exception {
        IAgent agent = AgentShim.getAgent();
        axis(agent);
        jaxrs(agent);
        cxf(agent);
        jaxws(agent);
        log(agent);
        agent.IAgent_getModuleFeedback().info("Web services example done");
    }

    /** An Axis 1.4 message context with the getQuote request, as the engine has it on the server. */
    public static MessageContext axisContext(String soap) throws Exception {
        // The context needs an engine to be built. The request is also made the current message,
        // which is what the engine holds while a request is being handled.
        MessageContext mc = new MessageContext(new AxisServer());
        mc.setRequestMessage(new Message(soap));
        mc.setCurrentMessage(mc.getRequestMessage());
        OperationDesc op = new OperationDesc();
        op.setName("getQuote");
        // The element QName carries the namespace, urn:stock, and the operation name that the name
        // template asks for.
        op.setElementQName(new QName("urn:stock", "getQuote"));
        mc.setOperation(op);
        return mc;
    }

    /** The directive's parameters: name template, and the name formatter when one is given. */
    public static AttributeListing parameters(String name, Class formatter) {
        AttributeListing parameters = new AttributeListing();
        // A null argument leaves its key out entirely rather than storing a null value.
        if (name != null) {
            parameters.put("name", name);
        }
        if (formatter != null) {
            parameters.put("nameformatter", formatter.getName());
        }
        return parameters;
    }

    /**
     * A tracer made as the runtime makes it from a directive: its class comes from the loader that the agent gave the
     * web-services extension (the one of the SOAP-fault feature factory that the extension registered), so that it
     * shares the extension's state with the services the agent started.
     */
    static ITracer tracer(Class type, AttributeListing parameters, ProbeIdentification probe, Object sample) throws Exception {
        // This loader is used only when no SOAP-fault feature factory is registered.
        ClassLoader loader = WebServicesExample.class.getClassLoader();
        for (Object factory : BlameStackFeatureAdministrator.getFactories()) {
            // Classes are compared by name because the factory's class can come from another
            // loader, where class equality and instanceof would both fail. The last match wins.
            if (factory.getClass().getName().equals(SoapFaultSnapshotFeatureFactory.class.getName())) {
                loader = factory.getClass().getClassLoader();
            }
        }
        // Every tracer type must have a public (IAgent, AttributeListing, ProbeIdentification,
        // Object) constructor; without one, getConstructor throws NoSuchMethodException.
        return (ITracer) Class.forName(type.getName(), true, loader).getConstructor(IAgent.class, AttributeListing.class,
            ProbeIdentification.class, Object.class).newInstance(AgentShim.getAgent(), parameters, probe, sample);
    }

    public static ProbeIdentification probe(Class probed, String method, String descriptor) {
        return new ProbeIdentification(probed.getName(), method, descriptor);
    }

    /** The runtime's calls around one probed call: start, the call's outcome, finish. */
    public static InvocationData trace(ITracer tracer, ProbeIdentification probe, Object target, Object[] arguments,
            Throwable thrown) {
        // One tracer is handled as an array of one, at index 0.
        return trace(new ITracer[] {tracer}, probe, target, arguments, thrown);
    }

    /** Several tracers on one probe: started in order and finished in reverse, so the first one's component holds the rest. */
    public static InvocationData trace(ITracer[] tracers, ProbeIdentification probe, Object target, Object[] arguments,
            Throwable thrown) {
        // The index each tracer gets is its position in this same array.
        InvocationData data = new InvocationData(new ProbeInformation(probe), target, arguments, tracers);
        for (int i = 0; i < tracers.length; i++) {
            tracers[i].ITracer_startTrace(i, data);
        }
        // The outcome is set after every tracer has started and before any finishes, as it is for
        // a real call.
        data.setInvocationThrownException(thrown);
        // Tracers finish in reverse order. For {blame point, fault tracer}, the fault tracer
        // finishes first, while the blame point is still open.
        for (int i = tracers.length - 1; i >= 0; i--) {
            tracers[i].ITracer_finishTrace(i, data);
        }
        // exit comes only after every finish.
        data.exit();
        return data;
    }

    static void axis(IAgent agent) throws Exception {
        MessageContext mc = axisContext(kRequest);
        ProbeIdentification invoke = probe(AxisServer.class, "invoke", "(Lorg/apache/axis/MessageContext;)V");
        Object[] arguments = new Object[] {mc};

        // metric name of the call
        InvocationData data = trace(new ITracer[0], invoke, mc, arguments, null);
        // With no tracers, the invocation data only carries the target and arguments that the
        // formatter reads.
        agent.IAgent_getModuleFeedback().info("Metric name: "
            + new Axis1NameFormatter(agent).INameFormatter_format(kTemplate, data));

        // blame point with the SOAP fault metric
        trace(tracer(WebServiceBlamePointTracer.class, parameters(kTemplate, Axis1NameFormatter.class), invoke, mc),
            invoke, mc, arguments, null);

        // client faults, inside the client call's blame point as the runtime nests them: a thrown AxisFault,
        // then a response with a Fault body and nothing thrown
        ProbeIdentification clientInvoke = probe(Call.class, "invoke", "(Lorg/apache/axis/MessageContext;)V");
        String clientTemplate = "WebServices|Client|{namespace}|{operationname}";
        // Order matters here: the blame point starts first and finishes last, so it encloses the
        // fault tracer.
        ITracer[] faults = {tracer(WebServiceBlamePointTracer.class, parameters(clientTemplate, Axis1NameFormatter.class), clientInvoke, mc),
            tracer(Axis1ClientFaultTracer.class, parameters(clientTemplate, null), clientInvoke, mc)};
        // The AxisFault becomes the invocation's thrown exception between start and finish.
        trace(faults, clientInvoke, mc, arguments, new AxisFault("boom"));
        MessageContext faulted = axisContext(kRequest);
        faulted.setResponseMessage(new Message(kFault));
        // The response becomes the current message, so the Fault body is what the call ends with,
        // and nothing is thrown.
        faulted.setCurrentMessage(faulted.getResponseMessage());
        trace(faults, clientInvoke, faulted, new Object[] {faulted}, null);
        // the same fault on the older client fault tracer, which flags the SOAP-fault error snapshot that the
        // extension's feature sends when the blame point ends
        AttributeListing older = parameters(clientTemplate + ":SOAP Faults Per Interval", Axis1NameFormatter.class);
        // The resource is the template without the ":SOAP Faults Per Interval" suffix that the
        // name carries.
        older.put("resource", clientTemplate);
        // The same blame-point instance is reused as the enclosing tracer.
        trace(new ITracer[] {faults[0], tracer(com.dorratra.powerpack.webservices.extension.agent.trace.fault.axis.Axis1ClientFaultTracer.class,
            older, clientInvoke, mc)}, clientInvoke, faulted, new Object[] {faulted}, null);

        // correlation: the client puts its id in the request, the server reads it back
        MessageContext client = axisContext(kRequest);
        // The tracer's sample is mc, but the probed argument is client, and that is the context
        // whose request gets the id.
        trace(tracer(Axis1ClientCorrelationTracer.class, parameters(null, null), clientInvoke, mc), clientInvoke, mc,
            new Object[] {client}, null);
        // The request is written out and parsed again, so the server reads only what was
        // serialized.
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        client.getRequestMessage().writeTo(wire);
        agent.IAgent_getModuleFeedback().info("Request on the wire: " + wire);
        MessageContext server = axisContext(wire.toString("UTF-8"));
        // This server context is rebuilt from the serialized bytes, so any id it finds travelled
        // in the request.
        trace(tracer(Axis1ServerCorrelationTracer.class, parameters(null, null), invoke, mc), invoke, mc,
            new Object[] {server}, null);
        // a request with no correlation header
        trace(tracer(Axis1ServerCorrelationTracer.class, parameters(null, null), invoke, mc), invoke, mc,
            new Object[] {axisContext(kRequest)}, null);

        // end point URL of a client call, a trace parameter the runtime asks for at the end of the call
        Call call = new Call("http://127.0.0.1:8080/axis/services/Stock");
        // This descriptor selects invoke(Object[]), not invoke(MessageContext).
        ProbeIdentification callInvoke = probe(Call.class, "invoke", "([Ljava/lang/Object;)Ljava/lang/Object;");
        // The call's single parameter is an Object[], so the arguments array wraps an empty one.
        InvocationData urlData = trace(tracer(AxisWSEndPointURLTracer.class, parameters(null, null), callInvoke, call),
            callInvoke, call, new Object[] {new Object[0]}, null);
        // Callback parameters are read once the trace has finished.
        agent.IAgent_getModuleFeedback().info("Trace parameters: " + urlData.getCallbackParameters());
    }

    /** A JAX-RS resource. */
    @javax.ws.rs.Path("/orders")
    public static class Orders {
        @javax.ws.rs.GET
        @javax.ws.rs.Path("/{id}")
        public String get(String id) {
            return id;
        }
    }

    static void jaxrs(IAgent agent) throws Exception {
        Orders orders = new Orders();
        ProbeIdentification get = probe(Orders.class, "get", "(Ljava/lang/String;)Ljava/lang/String;");
        // "7" stands in for the {id} path value.
        trace(tracer(JaxrsTracer.class, parameters("Frontends|REST|{namespace}|{operationname}",
            com.ca.apm.agent.jaxrs.JaxrsNameFormatter.class), get, orders), get, orders, new Object[] {"7"}, null);
    }

    /** A CXF exchange whose incoming message carries the correlation SOAP header. */
    public static org.apache.cxf.message.Exchange cxfExchange(String correlationId) throws Exception {
        org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // This is the same header element, name and CorID attribute that the NetWeaver protocol
        // test puts in its SOAP header.
        org.w3c.dom.Element header = doc.createElementNS("http://www.ca.com/apm", "WSCorIDSOAPHeader");
        header.setAttribute("CorID", correlationId);
        java.util.List<org.apache.cxf.headers.Header> headers = new java.util.ArrayList<>();
        headers.add(new org.apache.cxf.binding.soap.SoapHeader(new QName("http://www.ca.com/apm", "WSCorIDSOAPHeader"), header));
        org.apache.cxf.message.Message in = new org.apache.cxf.message.MessageImpl();
        // Headers are found on the incoming message under Header.HEADER_LIST, not on the exchange.
        in.put(org.apache.cxf.headers.Header.HEADER_LIST, headers);
        org.apache.cxf.message.Exchange exchange = new org.apache.cxf.message.ExchangeImpl();
        exchange.setInMessage(in);
        return exchange;
    }

    static void cxf(IAgent agent) throws Exception {
        org.apache.cxf.message.Exchange exchange = cxfExchange("abc:1");
        ProbeIdentification invoke = probe(org.apache.cxf.service.invoker.AbstractInvoker.class, "invoke",
            "(Lorg/apache/cxf/message/Exchange;Ljava/lang/Object;)Ljava/lang/Object;");
        // Both the target and the sample are null, so the tracer gets everything from the
        // arguments: the exchange and a null second argument.
        trace(tracer(com.dorratra.powerpack.webservices.extension.agent.trace.correlation.CXFNameAndSOAPCorrelationTracer.class,
            parameters(null, null), invoke, null), invoke, null, new Object[] {exchange, null}, null);
    }

    @javax.jws.WebService(serviceName = "StockService", targetNamespace = "urn:stock")
    public static class Stock {
        @javax.jws.WebMethod
        public String getQuote(String symbol) {
            return symbol + "=42";
        }
    }

    @javax.jws.WebService(name = "Stock", targetNamespace = "urn:stock")
    public interface StockPort {
        @javax.jws.WebMethod
        String getQuote(String symbol);
    }

    /**
     * Publishes Stock with the JAX-WS RI on 127.0.0.1 with the extension's server handler in its chain, as the
     * handler-chains file of WLS10ModifyHandler names it, and makes a client port whose chain the extension
     * built (modifyClientHandlerChains). Returns the endpoint and the port.
     */
    public static Object[] jaxwsStock() throws Exception {
        // This must be set before Endpoint.create, because the JAX-WS provider is looked up
        // through this property at that point.
        System.setProperty("javax.xml.ws.spi.Provider", "com.sun.xml.ws.spi.ProviderImpl");
        javax.xml.ws.Endpoint endpoint = javax.xml.ws.Endpoint.create(new Stock());
        endpoint.getBinding().setHandlerChain(java.util.Collections.<javax.xml.ws.handler.Handler>singletonList(
            new com.dorratra.powerpack.webservices.handlers.weblogic10.WsdmServerJAXWSHandler()));
        // Port 0 lets the system choose a free port.
        java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        String address = "http://127.0.0.1:" + free.getLocalPort() + "/stock";
        // The port is released before publish so the endpoint can bind it.
        free.close();
        endpoint.publish(address);
        // The service QName matches Stock's serviceName and targetNamespace. StockPort follows the
        // default port name, which is the class name plus "Port".
        StockPort stock = javax.xml.ws.Service.create(new java.net.URL(address + "?wsdl"), new QName("urn:stock", "StockService"))
            .getPort(new QName("urn:stock", "StockPort"), StockPort.class);
        ((javax.xml.ws.BindingProvider) stock).getBinding().setHandlerChain(
            com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.weblogic.WLS10ModifyHandler
                .modifyClientHandlerChains(null));
        return new Object[] {endpoint, stock};
    }

    static void jaxws(IAgent agent) throws Exception {
        Object[] stock = jaxwsStock();
        try {
            // The endpoint is stopped even when the call throws.
            agent.IAgent_getModuleFeedback().info("JAX-WS reply: " + ((StockPort) stock[1]).getQuote("ACME"));
        } finally {
            ((javax.xml.ws.Endpoint) stock[0]).stop();
        }
    }

    static void log(IAgent agent) throws Exception {
        ProbeIdentification info = probe(WebServicesExample.class, "info", "(Ljava/lang/String;)V");
        trace(tracer(WSDMLoggerTracer.class, parameters(null, null), info, null), info, null, new Object[] {"hello"}, null);
    }
}
