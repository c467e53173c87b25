/*
 * Watches JAX-RPC SOAP traffic inside WebSphere and reports each request, response and fault to
 * the shared WsdmHandlerUtil observer, while carrying a correlation ID between client and server.
 * handleRequest builds a WsdmMessageContext from the transport (servlet request, JMS message or
 * endpoint address), the SOAP envelope and the operation description, then stores it on the
 * MessageContext under "WSDM_TRANSID". handleResponse and handleFault later fetch that stored
 * context, so a request has to pass through handleRequest before its response or fault is
 * observed. Every public entry point catches Throwable and logs it, so monitoring errors never
 * reach the web service call itself.
 */
package com.dorratra.powerpack.webservices.handlers.websphere;

import com.ibm.ws.webservices.engine.description.OperationDesc;
import com.ibm.ws.webservices.engine.description.PortDesc;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.handlers.WsdmGenericHandler;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.handlers.WsdmMessageContext;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

public class WsdmWebSphereHandler extends WsdmGenericHandler {
    private static final int HANDLER_TYPE_JAX_RPC_WEBSPHERE = 6;

    private static String HOST_NAME = "localhost";
    private static final String MC_HTTP_SERVLETREQUEST = "transport.http.servletRequest";
    private static final String MC_TRANSPORT_URL = "transport.url";
    private static final String MC_ENDPOINT_ADDRESS = "javax.xml.rpc.service.endpoint.address";
    private static final String MC_PRP_JMSREQUESTMESSAGE = "transport.jms.requestMessage";
    private static final String ENDPOINT_URL = "endpointURL";
    private static final String PATH = "path";

    private void getHostName() {
        if (HOST_NAME.equals("localhost")) {
            try {
                InetAddress address = InetAddress.getLocalHost();
                HOST_NAME = address.getHostName();
            }
            catch (UnknownHostException e) {
                log.error("WsdmWebSphereHandler::getHostName: UnknownHostException");
            }
        }
    }

    private String getTempPortWithMachineName(String tempPort) {
        int hostIndex = tempPort.indexOf("://");
        String finalPort = null;
        if (hostIndex == -1) {
            return tempPort;
        }
        hostIndex += 3;

        String protocal = tempPort.substring(0, hostIndex);
        String hostPort = tempPort.substring(hostIndex);
        String uri = "";

        if (hostPort.indexOf("/") != -1) {
            hostPort = tempPort.substring(hostIndex, tempPort.indexOf('/', hostIndex));
            uri = tempPort.substring(tempPort.indexOf('/', hostIndex));

            String tempHost_Name = null;
            String port = null;

            if (hostPort.indexOf(':') != -1) {
                tempHost_Name = hostPort.substring(0, hostPort.indexOf(':'));
                port = hostPort.substring(hostPort.indexOf(':'));
            }
            else {
                tempHost_Name = hostPort;
            }

            if (tempHost_Name.equals("localhost") || tempHost_Name.equals("127.0.0.1")) {
                if (port == null) {
                    finalPort = new StringBuilder(String.valueOf(protocal)).append(HOST_NAME).append(uri).toString();
                }
                else {
                    finalPort = new StringBuilder(String.valueOf(protocal)).append(HOST_NAME).append(port).append(uri).toString();
                }

                return finalPort;
            }

            return tempPort;
        }

        return tempPort;
    }

    /**
     * An exception occurred during an operation.
     * 
     * @param context SOAPMessageContext
     * @return true
     */
    public boolean handleFault(MessageContext context) {
        boolean ret = true;
        try {
            // A ClassCastException from the WebSphere cast inside wsdmHandleFault lands in this
            // catch and is only logged.
            ret = wsdmHandleFault(context);
        }
        catch (Throwable e) {
            log.error(new StringBuilder("WsdmWebSphereHandler::handleFault ").append(e).toString());

            if (log.isDebugLogging()) {
                log.debug(new StringBuilder("WsdmWebSphereHandler::handleFault ").append(WSMUtils.dumpStackTrace(e)).toString());
            }
        }
        return ret;
    }

    /**
     * @param context SOAPMessageContext
     * @return true
     */
    @Override
    public boolean handleRequest(MessageContext context) {
        // The superclass result is kept only if wsdmHandleRequest throws. Otherwise it is replaced
        // by that method's result, which is true on every path.
        boolean ret = super.handleRequest(context);
        try {
            ret = wsdmHandleRequest(context);
        }
        catch (Throwable e) {
            log.error(new StringBuilder("WsdmWebSphereHandler::handleRequest ").append(e).toString());

            if (log.isDebugLogging()) {
                log.debug(new StringBuilder("WsdmWebSphereHandler::handleRequest ").append(WSMUtils.dumpStackTrace(e)).toString());
            }
        }
        return ret;
    }

    /**
     * @param context SOAPMessageContext
     * @return true
     */
    public boolean handleResponse(MessageContext context) {
        boolean ret = true;
        try {
            wsdmHandleResponse(context);
        }
        catch (Throwable e) {
            log.error(new StringBuilder("WsdmWebSphereHandler::handleResponse ").append(e).toString());

            if (log.isDebugLogging()) {
                log.debug(new StringBuilder("WsdmWebSphereHandler::handleResponse ").append(WSMUtils.dumpStackTrace(e)).toString());
            }

            ret = true;
        }
        return ret;
    }

    /**
     * @param config HandlerInfo
     */
    public void init(HandlerInfo config) {
        try {
            wsdmInit(config);
        }
        catch (Throwable e) {
            log.error(new StringBuilder("WsdmWebSphereHandler::init ").append(e).toString());

            if (log.isDebugLogging()) {
                log.debug(new StringBuilder("WsdmWebSphereHandler::init ").append(WSMUtils.dumpStackTrace(e)).toString());
            }
        }
    }

    /**
     * 
     * @param context SOAPMessageContext
     * @return true
     */
    private boolean wsdmHandleFault(MessageContext context) {

    	// On the client side, each fault lowers the correlation count once, matching the same step
    	// in wsdmHandleResponse.
    	if (getObservationType() == WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE) {
            CorrelationId corrId = new CorrelationId();
            int correlationCount = corrId.decrementCorrelationCount();
            if (log.isDebugLogging()) {
                log.debug(new StringBuilder("wsdmWebSphereHandler wsdmHandle correlationCount=").append(correlationCount).toString());
            }
        }

        // This key is where wsdmHandleRequest stores the context at the end of request handling.
        // If the request was never observed, a fresh context is built for the current observation
        // type.
        WsdmMessageContext wsdmMessageContext = (WsdmMessageContext)context.getProperty("WSDM_TRANSID");
        if (wsdmMessageContext == null) {
            wsdmMessageContext = new WsdmMessageContext(getObservationType());
        }

        if (wsdmMessageContext.getOperationNameSpace() == null || wsdmMessageContext.getOperationNameSpace().equals("")) {
            log.error("WsdmWebSphereHandler::wsdmHandleFault unable to get serviceName");
            return true;
        }

        if (wsdmMessageContext.getOperationName() == null || wsdmMessageContext.getOperationName().equals("")) {
            log.error("WsdmWebSphereHandler::wsdmHandleFault unable to get operationName");
            return true;
        }

        // The name cache is refreshed before the port check, so it is updated even when the fault
        // is then dropped because the port name is missing.
        setNameCache(wsdmMessageContext.getOperationName(), wsdmMessageContext.getOperationNameSpace());

        if (wsdmMessageContext.getPortName() == null || wsdmMessageContext.getPortName().equals("")) {
            log.error("WsdmWebSphereHandler::wsdmHandleFault unable to get portName");
            return true;
        }

        // The context has to be the WebSphere engine's MessageContext here; any other
        // implementation fails the cast and is handled by handleFault's catch.
        SOAPMessage soapMess = ((com.ibm.ws.webservices.engine.MessageContext)context).getMessage();
        processSoapFault(soapMess, wsdmMessageContext);
        return true;
    }

    /**
     * @param wsdmMessageContext WsdmMessageContext
     * @param envelope SOAPEnvelope
     * @throws SOAPException
     */
    private void processCorrelationId(WsdmMessageContext wsdmMessageContext, SOAPEnvelope envelope, String httpCorId) throws SOAPException {
        
        int observationType = wsdmMessageContext.getObservationType();

        if (observationType == WsdmHandlerUtil.SERVER_OBSERVATION_TYPE) {
            boolean correlationIdFound = false;

            // The HTTP "CorID" header takes priority. The SOAP header is consulted only when the
            // HTTP header is disabled, absent or empty.
            if (WSMUtils.correlationHTTPReadEnabled()) {
                if (httpCorId != null && !httpCorId.equals("")) {
                    @SuppressWarnings("unused")
					CorrelationId corrId = new CorrelationId(httpCorId);
                    wsdmMessageContext.setCorrelationId(httpCorId);
                    correlationIdFound = true;
                }
                else if (log.isDebugLogging()) {
                    log.debug("WsdmWebSphereHandler:processCorrelationId: Correlation ID over HTTP enabled but HTTP header is not available");
                }

            }
            if (WSMUtils.correlationSOAPReadEnabled() && !correlationIdFound) {
                // With a null envelope the method returns at once, so it also skips the step below
                // that creates a fresh correlation ID.
                if (envelope == null) {
                    if (log.isDebugLogging()) {
                        log.debug("WsdmWebSphereHandler:processCorrelationId: Correlation ID over SOAP enabled but SOAP header is not available");
                    }
                    return;
                }
                Name attrName;
                // The attribute name matches the one written by processSOAPClientCorrelationId, so
                // IDs inserted by a client handler of this class are read back here.
                attrName = envelope.createName("CorID");
                SOAPHeader header = envelope.getHeader();
                if (header != null) {
                    for (Iterator itr = header.getChildElements(); itr.hasNext();) {
                        Object ChildElement = itr.next();
                        if (ChildElement instanceof SOAPHeaderElement) {
                            SOAPHeaderElement headerElement = (SOAPHeaderElement)ChildElement;
                            String headerName = headerElement.getElementName().getLocalName();
                            // Only the first child element whose local name is WSCorIDSOAPHeader
                            // is used, whatever its namespace; later matches are ignored because
                            // of the break.
                            if (headerName.equals("WSCorIDSOAPHeader")) {
                                String correlationId;

                                // Upon finding correlation id, extract
                                correlationIdFound = true;
                                correlationId = headerElement.getAttributeValue(attrName);
                                @SuppressWarnings("unused")
								CorrelationId corrid = new CorrelationId(correlationId);

                                wsdmMessageContext.setCorrelationId(correlationId);

                                // Removes the correlation element from the incoming request header
                                // once its value is read, so the request message no longer carries
                                // it.
                                header.removeChild(headerElement);
                                break;
                            }
                        }
                    }// for loop
                }// header isn't null
            }// need to look

            // When neither HTTP nor SOAP provides an ID, a CorrelationId is still constructed with
            // no argument, and the message context keeps no correlation ID.
            if (!correlationIdFound) {
                @SuppressWarnings("unused")
				CorrelationId corrId = new CorrelationId();
            }// end making new Correlation Id

        } // server

        else if (observationType == WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE) {
            if (log.isDebugLogging()) {
                log.debug("WsdmWebsphereHandler processcorrelationid::client");
            }
            processClientCorrelationId(wsdmMessageContext, envelope);
        }
        else if (observationType != WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE) {
            log.error("WsdmWebsphereHandler::processCorrelationId: observationType is not set");
        }

    } // process

    /**
     * @param wsdmMessageContext WsdmMessageContext
     * @param envelope SOAPEnvelope
     * @throws SOAPException
     */
    private void processClientCorrelationId(WsdmMessageContext wsdmMessageContext, SOAPEnvelope envelope) throws SOAPException {

        String correlationString = null;
        if (WSMUtils.correlationSOAPInsertionEnabled() || WSMUtils.correlationHTTPInsertionEnabled()) {

            setNameCache(wsdmMessageContext.getOperationName(), wsdmMessageContext.getOperationNameSpace());
            // The sequence is incremented before the stripped header form is read, so this call
            // sends the ID from after the increment.
            CorrelationId corrId = new CorrelationId();
            corrId.incrementSequenceId();

            if (log.isDebugLogging()) {
                log.debug(new StringBuilder("WsdmWebsphereHandler processcorrelationid::operationname=").append(wsdmMessageContext.getOperationName())
                    .append(" operationnamespace=").append(wsdmMessageContext.getOperationNameSpace()).toString());
            }
            mapDependency();
            correlationString = corrId.getCurrentOutgoingCorrelationIdStrippedForHeader();

            wsdmMessageContext.setCorrelationId(correlationString);

        }

        // If neither insertion flag is set, correlationString is still null. That case cannot
        // reach this branch, because the SOAP flag is also checked here.
        if (WSMUtils.correlationSOAPInsertionEnabled()) {
            if (envelope == null) {
                if (log.isDebugLogging()) {
                    log.debug("WsdmWebSphereHandler:processCorrelationId: Correlation ID over SOAP enabled but SOAP envolope is not available");
                }
                return;
            }
            processSOAPClientCorrelationId(envelope, correlationString);
        }
    }

    /**
     * @param envelope SOAPEnvelope
     * @param correlationString String
     */
    private void processSOAPClientCorrelationId(SOAPEnvelope envelope, String correlationString) {
        try {
            SOAPHeader header = envelope.getHeader();/* add nodes to the header */
            if (header == null) {
                header = envelope.addHeader();
            }
            Name attrName = envelope.createName("CorID");
            // Each call adds a new element without checking for an existing one.
            SOAPHeaderElement headerElement = (SOAPHeaderElement)header.addChildElement("WSCorIDSOAPHeader", "", "http://www.vendor.example/apm");
            headerElement.addAttribute(attrName, correlationString);
            headerElement.addNamespaceDeclaration("", "http://www.vendor.example/apm");
            if (log.isDebugLogging()) {
                log.debug(new StringBuilder("WsdmWebSphereHandler::element=").append(headerElement).toString());
            }
        }
        catch (SOAPException se) {
            log.error(new StringBuilder("WsdmWebSphereHandler::setCorrelationIdInHeader cannot set header ").append(se).toString());

            if (log.isDebugLogging()) {
                log.debug(new StringBuilder("WsdmWebSphereHandler::setCorrelationIdInHeader ").append(WSMUtils.dumpStackTrace(se)).toString());
            }
        }
    }

    /**
     * @param context SOAPMessageContext
     * @return true
     */
    private boolean wsdmHandleRequest(MessageContext context) {

        String operationNamespace = "";
        String serviceName = "";

        WsdmMessageContext wsdmMessageContext = new WsdmMessageContext(getObservationType());

        String httpCorId = null;
        if (log.isDebugLogging()) {
            log.debug("WsdmWebSphereHandler::wsdmHandleRequest");
        }
        HttpServletRequest req = null;
        Message msg = null;

        // A servlet request takes priority: the JMS message is looked up only when no servlet
        // request property is present.
        if (context.containsProperty("transport.http.servletRequest")) {
            req = (HttpServletRequest)context.getProperty("transport.http.servletRequest");
        }
        else if (context.containsProperty("transport.jms.requestMessage")) {
            msg = (Message)context.getProperty("transport.jms.requestMessage");
        }

        // These transport properties are only iterated for debug logging; nothing here is taken
        // from them.
        Object objReqHeaders = context.getProperty("com.ibm.websphere.webservices.requestTransportProperties");

        if (objReqHeaders instanceof HashMap) {
            HashMap requestheaders = (HashMap)objReqHeaders;
            Set keyset = requestheaders.keySet();
            Iterator itr = keyset.iterator();

            while (itr.hasNext()) {
                Object key = itr.next();
                Object value = requestheaders.get(key);
                if (log.isDebugLogging()) {
                    log.debug(new StringBuilder("com.ibm.websphere.webservices.requestTransportProperties properties: ").append(key).append(":").append(value).toString());
                }
            }
        }

        String tempPort = null;
        // With neither HTTP nor JMS transport, the endpoint address is preferred over the
        // transport URL. The chosen value serves as both the service name and, further down, the
        // port name. Example: when only "transport.url" is set, both names become that URL, and
        // the requestor location is the observer's own IP.
        if (req == null && msg == null) {
            if (context.containsProperty("javax.xml.rpc.service.endpoint.address")) {
                tempPort = (String)context.getProperty("javax.xml.rpc.service.endpoint.address");
            }
            else if (context.containsProperty("transport.url")) {
                tempPort = (String)context.getProperty("transport.url");
            }

            wsdmMessageContext.setServiceName(tempPort);
            if (tempPort == null || tempPort.equals("")) {
                if (log.isDebugLogging()) {
                    log.debug("WsdmWebSphereHandler::wsdmHandleRequest unable to get HttpServletRequest");
                }
            }

            wsdmMessageContext.setRequestorLocation(wsdmHandlerUtil.getObserverIp());
        }

        if (req != null) {
            httpCorId = req.getHeader("CorID");
        }

        // For HTTP, the "path" property, when present, replaces the service name. The port name is
        // rebuilt from the server name, port and request URI.
        if (req != null) {
            // get service name
            if (context.containsProperty("path"))  {
                serviceName = (String)context.getProperty("path");
                wsdmMessageContext.setServiceName(serviceName);
            }
            // get port info
            String tempHostName = req.getServerName();

            if (req.getServerPort() == 80) {
                wsdmMessageContext.setPortName(new StringBuilder("http://").append(tempHostName).append(req.getRequestURI()).toString());
            }
            else {
                wsdmMessageContext.setPortName(new StringBuilder("http://").append(tempHostName).append(":").append(req.getServerPort()).append(req.getRequestURI()).toString());
            }
            wsdmMessageContext.setRequestorLocation(req.getRemoteAddr());
        }
        else if (msg != null) {
            // get port from the JMS message
            try {
                // For JMS, the port name is the message's endpointURL string property. If it
                // cannot be read, the port name stays unset and only an info line is logged.
                String portname = msg.getStringProperty("endpointURL");
                wsdmMessageContext.setPortName(portname);
            }
            catch (JMSException e) {
                log.info("WsdmWebSphereHandler::wsdmHandleRequest unable to read endpointURL of Jms request");
            }
        }
        else {
            wsdmMessageContext.setPortName(tempPort);

        }

        if (log.isDebugLogging()) {
            log.debug(new StringBuilder("WsdmWebSphereHandler::wsdmHandleRequest: portName=").append(wsdmMessageContext.getPortName()).toString());
            log.debug(new StringBuilder("WsdmWebSphereHandler::wsdmHandleRequest: requestorLocation=").append(wsdmMessageContext.getRequestorLocation()).toString());

        }
        // get soap envelope
        SOAPMessage soapMess = ((SOAPMessageContext)context).getMessage();
        wsdmMessageContext.setRequestSOAPMessage(soapMess);
        SOAPEnvelope se = null;
        SOAPPart sp = null;
        SOAPBody sb = null;
        // The envelope stays null if the message is null or cannot be parsed. Later steps then
        // skip the SOAP-body namespace lookup and, on the server, the SOAP correlation header.
        try {
            if (soapMess != null) {
                sp = soapMess.getSOAPPart();
                if (sp != null) {
                    se = sp.getEnvelope();
                }
            }
            else {
                log.error("WsdmWebSphereHandler::wsdmHandleRequest: SoapMess is null");
            }
        }
        catch (SOAPException e) {
            log.error(new StringBuilder("WsdmWebSphereHandler::wsdmHandleRequest: ").append(e).toString());

            if (log.isDebugLogging()) {
                log.debug(new StringBuilder("WsdmWebSphereHandler::wsdmHandleRequest: ").append(WSMUtils.dumpStackTrace(e)).toString());

            }
        }

        // get operation name and namespace
        OperationDesc opDesc = ((com.ibm.ws.webservices.engine.MessageContext)context).getOperation();
        if (opDesc != null) {

            // The operation descriptor's name comes first. The element QName's local part is used
            // only when that name is null or empty.
            wsdmMessageContext.setOperationName(opDesc.getName());
            QName opqname = opDesc.getElementQName();

            if (opqname != null) {

                if (wsdmMessageContext.getOperationName() == null || wsdmMessageContext.getOperationName().equals("")) {
                    wsdmMessageContext.setOperationName(opqname.getLocalPart());
                }
                if (log.isDebugLogging()) {
                    log.debug(new StringBuilder("WsdmWebSphereHandler::wsdmHandleRequest:  opQName = ").append(opqname.toString()).toString());
                    log.debug(new StringBuilder("WsdmWebSphereHandler::wsdmHandleRequest:  opQName namespaceURI= ").append(opqname.getNamespaceURI()).toString());
                    log.debug(new StringBuilder("WsdmWebSphereHandler::wsdmHandleRequest:  opQName localPart= ").append(opqname.getLocalPart()).toString());
                }
                operationNamespace = opqname.getNamespaceURI();
            }
        }// opDesc != null
        // First fallback for a missing namespace: parse it from the SOAP body's string form. An
        // empty body string is passed on when there is no envelope or body, and any exception from
        // the parser leaves the namespace unchanged.
        if (operationNamespace == null || operationNamespace.equals("")) {

            String inputString = "";

            if (se != null) {
                try {
                    sb = se.getBody();
                }
                catch (SOAPException soape) {
                    log.error(new StringBuilder("WsdmWebSphereHandler::wsdmHandleRequest: ").append(soape).toString());

                    if (log.isDebugLogging()) {
                        log.debug(new StringBuilder("WsdmWebSphereHandler::wsdmHandleRequest: ").append(WSMUtils.dumpStackTrace(soape)).toString());
                    }
                }
                if (sb != null) {
                    try {
                        inputString = sb.toString();
                    }
                    catch (Exception e) {
                        log.debug(new StringBuilder("WsdmWebSphereHandler::wsdmHandleRequest: Exception=").append(e.getMessage()).toString());
                    }
                }
            }
            if (log.isDebugLogging()) {
                log.debug("WsdmWebSphereHandler::wsdmHandleRequest: calling getOperationNamespaceFromSoapBody");
            }

            // get namespace from xml
            try {
                operationNamespace = getOperationNamespaceFromSoapBody(inputString);
            }
            catch (Exception e) { // do nothing
            }
        }// operationNamespace == null || operationNamespace.equals("")

        try {
            // For JMS with an operation descriptor, the service name becomes the parent port
            // description's name, replacing the endpoint-derived value.
            if (msg != null && opDesc != null) {
                PortDesc servDesc = opDesc.getParent();
                if (servDesc != null) {
                    serviceName = servDesc.getName();
                    wsdmMessageContext.setServiceName(serviceName);
                }
            }
        }
        catch (Exception e) {
        }
        try {
            // The second and third fallbacks also treat a single space as empty. In order: the
            // service name (for JMS or when there is no descriptor), otherwise the port
            // description name, and finally the port name. Example: no transport and no descriptor
            // gives serviceName "" here, so the namespace ends up as the endpoint port name.
            if (operationNamespace == null || operationNamespace.equals("") || operationNamespace.equals(" ")) {
                if (msg != null || opDesc == null) {
                    operationNamespace = serviceName;
                }
                else {
                    PortDesc servDesc = opDesc.getParent();
                    if (servDesc != null) {
                        operationNamespace = servDesc.getName();
                    }
                }
            }
        }
        catch (Exception e) {
        }
        try {
            if (operationNamespace == null || operationNamespace.equals("") || operationNamespace.equals(" ")) {
                operationNamespace = wsdmMessageContext.getPortName();
            }
        }
        catch (Exception e) {
        }
        try {

            wsdmMessageContext.setOperationNameSpace(operationNamespace);
            // Failures while observing are swallowed, but the context is still stored and
            // correlation still runs.
            wsdmHandlerUtil.observeRequest(wsdmMessageContext);
        }
        catch (Exception e) {
        }

        // The context is stored before correlation processing. handleResponse and handleFault find
        // it under this key, and the correlation ID set next is written onto the same object.
        context.setProperty("WSDM_TRANSID", wsdmMessageContext);
        try {
            // Runs after the envelope has been read. On the server it may remove the correlation
            // header from the request; on the client it may add one to the outgoing message.
            processCorrelationId(wsdmMessageContext, se, httpCorId);
        }
        catch (SOAPException e) {
            log.error(new StringBuilder("WsdmWebSphereHandler::wsdmHandleRequest: ").append(e).toString());
            if (log.isDebugLogging()) {
                log.debug(new StringBuilder("WsdmWebSphereHandler::wsdmHandleRequest: ").append(WSMUtils.dumpStackTrace(e)).toString());
            }
        }
        return true;
    } // end wsdmHandleRequest

    /**
     * @param context SOAPMessageContext
     * @return WsdmMessageContext
     */
    @Override
    protected WsdmMessageContext wsdmHandleResponse(MessageContext context) {

        // On the client side, each response lowers the correlation count once, as wsdmHandleFault
        // does for faults.
        if (getObservationType() == WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE) {
            CorrelationId corrId = new CorrelationId();
            int correlationCount = corrId.decrementCorrelationCount();
            if (log.isDebugLogging()) {
                log.debug(new StringBuilder("wsdmWebSphereHandler wsdmHandleResponse correlationCount=").append(correlationCount).toString());
            }
        }

        if (log.isDebugLogging()) {
            log.debug("WsdmWebSphereHandler::wsdmHandleResponse");
        }

        WsdmMessageContext wsdmMessageContext = setupTransactionId(context);

        SOAPMessage soapMess = ((SOAPMessageContext)context).getMessage();
        wsdmMessageContext.setResponseSOAPMessage(soapMess);

        if (log.isDebugLogging()) {
            log.debug(new StringBuilder("WsdmWebSphereHandler::wsdmHandleResponse: port is ").append(wsdmMessageContext.getPortName()).toString());
        }

        wsdmHandlerUtil.observeResponse(wsdmMessageContext);

        return wsdmMessageContext;
    }// end wsdmHandleResponse

    /**
     * @param context SOAPMessageContext
     * @param headerName String
     * @return whether the header is present
     */
    @Override
    public boolean hasSOAPHeader(MessageContext context, String headerName) {
        SOAPEnvelope envelope = null;
        SOAPPart sp = null;
        boolean headerFound = false;

        SOAPMessage soapMess = ((SOAPMessageContext)context).getMessage();

        try {
            if (soapMess != null) {
                sp = soapMess.getSOAPPart();
                if (sp != null) {
                    envelope = sp.getEnvelope();

                    SOAPHeader header = envelope.getHeader();
                    if (header != null) {
                        // examineHeaderElements with an actor URI returns only the header elements
                        // targeted at that actor, so matching elements with a different actor are
                        // not seen.
                        for (Iterator it = header.examineHeaderElements("http://www.vendor.example/apm"); it.hasNext();) {
                            SOAPHeaderElement headerElement = (SOAPHeaderElement)it.next();
                            String hdrName = headerElement.getElementName().getLocalName();
                            if (hdrName.equals(headerName)) {
                                headerFound = true;
                                break;
                            }
                        }
                    }
                }
            }// soapMess != null
            else {
                log.error("WsdmWebSphereHandler::hasSOAPHeader: SoapMess is null");
            }
        }
        catch (SOAPException e) {
            log.error(new StringBuilder("WsdmWebSphereHandler::hasSOAPHeader: ").append(e).toString());
            if (log.isDebugLogging()) {
                log.debug(new StringBuilder("WsdmWebSphereHandler::hasSOAPHeader: ").append(WSMUtils.dumpStackTrace(e)).toString());
            }

        }

        return headerFound;
    }

    /**
     * @param context SOAPMessageContext
     * @param headerName String
     */
    @Override
    public void addSOAPHeader(MessageContext context, String headerName) {
        SOAPEnvelope envelope = null;
        SOAPPart sp = null;

        SOAPMessage soapMess = ((SOAPMessageContext)context).getMessage();
        try {
            if (soapMess != null) {
                sp = soapMess.getSOAPPart();

                if (sp != null) {
                    boolean headerFound = false;

                    // The lookup re-reads the envelope from the same message, so an element added
                    // by an earlier call on this context is found, and no duplicate is added.
                    headerFound = hasSOAPHeader(context, headerName);
                    if (!headerFound) {
                        // add the header element marked WSDM_TRUE
                        envelope = sp.getEnvelope();
                        SOAPHeader header = envelope.getHeader();
                        if (header == null) {
                            header = envelope.addHeader();
                        }
                        // The new element uses the monitoring namespace with an empty prefix and
                        // carries the text "WSDM_TRUE".
                        SOAPHeaderElement headerElement = (SOAPHeaderElement)header.addChildElement(headerName, "", "http://www.vendor.example/apm");
                        headerElement.addTextNode("WSDM_TRUE");
                        // Setting this actor is what lets hasSOAPHeader find the element later,
                        // because that method filters header elements by this same actor URI.
                        headerElement.setActor("http://www.vendor.example/apm");
                    }
                }
            }// soapMess != null
            else {
                log.error("WsdmWebSphereHandler::addSOAPHeader: SoapMess is null");
            }
        }
        catch (SOAPException e) {
            log.error(new StringBuilder("WsdmWebSphereHandler::addSOAPHeader: ").append(e).toString());
            if (log.isDebugLogging()) {
                log.debug(new StringBuilder("WsdmWebSphereHandler::addSOAPHeader: ").append(WSMUtils.dumpStackTrace(e)).toString());
            }
        }
    }
}
