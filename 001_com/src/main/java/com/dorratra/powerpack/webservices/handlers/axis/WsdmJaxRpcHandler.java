/*
 * Hooks a JAX-RPC handler into Apache Axis so that SOAP requests, responses and faults are
 * reported to a monitoring layer. handleRequest builds a WsdmMessageContext from the servlet
 * request or transport properties and the SOAP envelope. It works out the port, service, operation
 * and operation namespace, reports the request through the inherited wsdmHandlerUtil, and stores
 * the context under "WSDM_TRANSID" for the fault path. It then reads or creates a correlation ID
 * on the server side, or on the client side writes one into the SOAP header and/or the HTTP
 * "CorID" header, as the WSMUtils flags allow. handleResponse and handleFault report the response
 * or the fault details. The handle methods catch every Throwable, log it and return true, so
 * monitoring errors do not stop the call.
 */
package com.dorratra.powerpack.webservices.handlers.axis;

import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.handlers.WsdmGenericHandler;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.handlers.WsdmLogger;
import com.dorratra.powerpack.webservices.handlers.WsdmMessageContext;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;

import org.apache.axis.AxisFault;
import org.apache.axis.SOAPPart;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ServiceDesc;
import org.apache.axis.message.SOAPFault;
import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WsdmJaxRpcHandler extends WsdmGenericHandler {

  /**
   * Per-handler logger; stack traces are built with dumpStackTrace only when isDebugLogging is
   * true, so the cost is paid only in debug mode.
   */
  private WsdmLogger 	log 					= new WsdmLogger();
  /**
   * Message-context key for the servlet request; when it is absent the port name falls back to the
   * JMS destination or the transport URL.
   */
  private static final String MC_HTTP_SERVLETREQUEST	= "transport.http.servletRequest";
    private static final String MC_TRANSPORT_URL = "transport.url";
  protected static final String XML_ENCODING = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

  /**
   * Resolves the correlation ID for this call. On the server path an incoming ID is taken from the
   * HTTP "CorID" header first, then from the CorID attribute of a WSCorIDSOAPHeader element, and a
   * fresh CorrelationId is created when neither has one. On the client path a new ID is created,
   * its sequence advanced, and its outgoing form handed to processClientCorrelationId.
   */
  private void processCorrelationId(WsdmMessageContext wsdmMessageContext,
                                    SOAPEnvelope envelope, MimeHeaders httpheader)
  throws SOAPException {

    int obserType = wsdmMessageContext.getObservationType();

    //initialize CorrelationID for SOA observation point
    boolean correlationIdFound = false;
    if (getObservationType() == WsdmHandlerUtil.SERVER_OBSERVATION_TYPE) {
      //search for correly ID in HTTP header and then in SOAP header
      //Extract the incoming Correlation ID from HTTP header
      if (WSMUtils.correlationHTTPReadEnabled()) {
        if(httpheader == null) {
          log.debug("WsdmJaxRpcHandler:processCorrelationId: " +
                    "Correlation ID over HTTP enabled but HTTP header is not available");
        }
        else {
          String[] corid = httpheader.getHeader("CorID");
          // With two values, e.g. {"a","b"}, "a" is used and an info line is logged; a null or
          // empty array means the header is absent and the SOAP header is tried next.
          if(corid != null && corid.length > 0) {
            //use the first correlation ID
            if(corid.length > 1) {
              log.info("WsdmJaxRpcHandler:processCorrelationId: multiple Correlation ID values found, " +
                            "the first value will be used");
            }
            correlationIdFound = true;
            String correlationId = corid[0];
            // The constructor is called only for its effect; the object itself is not kept.
            new CorrelationId(correlationId);
            wsdmMessageContext.setCorrelationId(correlationId);
          }
        }
      }

      //Extract the incoming Correlation ID from SOAP header
      if (WSMUtils.correlationSOAPReadEnabled() && !correlationIdFound) {
        //Skip this section if found the correlation in HTTP
        String correlationId;

        //Extract the incoming Correlation ID from SOAP header
        if(envelope == null) {
          log.debug("WsdmJaxRpcHandler:processCorrelationId: " +
                    "Correlation ID over SOAP enabled but SOAP header is not available");
          // Returning here also skips the no-argument CorrelationId creation at the end of the
          // server branch.
          return;
        }
        else {
          Name attrName = envelope.createName("CorID");
          SOAPHeader header = envelope.getHeader();
          if (header != null) {
            // Only SOAPHeaderElement children are examined; each is cast to the Axis
            // implementation to read its name.
            Iterator it = header.getChildElements();
            while (it.hasNext()) {
              Object ChildElement = it.next();
              if (ChildElement instanceof SOAPHeaderElement) {
                org.apache.axis.message.SOAPHeaderElement headerElement =
                    (org.apache.axis.message.SOAPHeaderElement) ChildElement;
                String headerName = headerElement.getName();
                if (headerName.equals("WSCorIDSOAPHeader")) {
                  correlationIdFound = true;
                  correlationId = headerElement.getAttributeValue(attrName);
                  new CorrelationId(correlationId);
                  //Keep the incoming correlation ID to be used for downstream calls.
                  wsdmMessageContext.setCorrelationId(correlationId);
                  //Remove the Correlation ID header from SOAP
                  header.removeChild(headerElement);
                  // Breaking right after removeChild means the iterator is never advanced over the
                  // changed child list, and only the first matching element is used.
                  break;
                }
              }
            }
          }
        }
      }

      //Create new correlation ID if not found
      if (!correlationIdFound) {
        // Reached when neither HTTP nor SOAP carried an ID, or when reading over both was
        // disabled.
        new CorrelationId();
      }

    } else if (obserType == WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE) {
      //initialize CorrelationID for EJB observation point
      CorrelationId corrId = new CorrelationId();
      // The sequence is advanced before the outgoing ID string is read at the end of this branch.
      corrId.incrementSequenceId();

      // Operation name and namespace were filled in by wsdmHandleRequest before this method is
      // called, so the name cache and mapDependency see this call's values.
      this.setNameCache(wsdmMessageContext.getOperationName(),
                        wsdmMessageContext.
                        getOperationNameSpace());
      log.debug("WsdmJaxrpcHandler wsdmHandleRequest::operationname=" +
                    wsdmMessageContext.getOperationName() +
                    " operationnamespace=" +
                    wsdmMessageContext.getOperationNameSpace());
      this.mapDependency();

      //Extract correlation ID from axis client side for the downstream call.
      String correlationString = corrId.getCurrentOutgoingCorrelationIdStrippedForHeader();
      processClientCorrelationId(wsdmMessageContext, envelope, correlationString,
                                 httpheader);
    } else {
      // Neither server nor client type matched; no correlation ID is set, and the request still
      // continues.
      log.error("processCorrelationId: observationType is not set");
      //it is OK to proceed without CorrelationId
    }

  } //end of processCorrelationId

  /**
   * Records the outgoing ID on the context, then writes it into the SOAP envelope and/or HTTP
   * headers. Each insertion is governed by its own flag, so both can apply. A null envelope or
   * header set is only logged, and that carrier is skipped.
   */
  private void processClientCorrelationId(WsdmMessageContext wsdmMessageContext,
                                          SOAPEnvelope envelope,
                                          String correlationString,
                                          MimeHeaders httpheader) throws SOAPException {


    wsdmMessageContext.setCorrelationId(correlationString);

    //Put the outgoing Correlation ID in SOAP only if the flag is enabled.
    if (WSMUtils.correlationSOAPInsertionEnabled()) {

      if(envelope == null) {
        log.debug("WsdmJaxRpcHandler:processCorrelationId: " +
                    "Correlation ID over SOAP enabled but SOAP envolope is not available");
      }
      else {
        processSOAPClientCorrelationId(envelope, correlationString);
      }
    } //end of correlationSOAPInsertionEnabled

    //Put the outgoing Correlation ID in HTTP header only if the flag is enabled.
    if (WSMUtils.correlationHTTPInsertionEnabled()) {
      if(httpheader == null) {
        log.debug("WsdmJaxRpcHandler:processCorrelationId: " +
                    "Correlation ID over HTTP enabled but HTTP envolope is not available");
      }
      else {
        processHTTPClientCorrelationId(httpheader, correlationString);
      }
    } //end of correlationHTTPInsertionEnabled
  }

  /**
   * addHeader is used when no CorID exists; otherwise setHeader replaces the first value and drops
   * any others, so exactly one CorID value is sent.
   */
  private void processHTTPClientCorrelationId(MimeHeaders httpheader, String correlationString) {
    String[] corid = httpheader.getHeader("CorID");
    if(corid == null || corid.length == 0) {
      httpheader.addHeader("CorID", correlationString);
    }
    else {
      httpheader.setHeader("CorID", correlationString);
    }
  }

  /**
   * Builds an empty WSCorIDSOAPHeader element in a fixed namespace, with a CorID attribute holding
   * the ID and no prefix, and appends it through Axis's addHeader. That call requires the envelope
   * to be the Axis implementation.
   */
  private void processSOAPClientCorrelationId(SOAPEnvelope envelope, String correlationString) throws
    SOAPException {
    Name attrName = envelope.createName("CorID");

    Element element = XMLUtils.
        StringToElement("http://www.ca.com/apm",
                        "WSCorIDSOAPHeader",
                        "");
    org.apache.axis.message.SOAPHeaderElement
            headerElement = new org.apache.axis.message
                            .SOAPHeaderElement(element);

    headerElement.setPrefix("");
    headerElement.addAttribute(attrName, correlationString);
    ((org.apache.axis.message.SOAPEnvelope) envelope).addHeader(headerElement);
  }
  /**
   * Delegates to wsdmHandleFault; any Throwable is logged and true is returned so the handler
   * chain keeps processing the fault.
   */
  public boolean handleFault(MessageContext context) {
    boolean ret = true;
    try {
      ret = this.wsdmHandleFault(context);
    }
    catch (Throwable e) {
      log.error("WsdmJaxRpcHandler::handleFault " + e);
      if(log.isDebugLogging()) {
        log.debug("WsdmJaxRpcHandler::handleFault " +WSMUtils.dumpStackTrace(e));
      }
      ret = true;  //always allow your business logic to proceed
    }
    return ret;

  };

  /**
   * The superclass result is overwritten by wsdmHandleRequest's result, so false comes only from
   * that method, when neither SOAP envelope nor MIME headers exist.
   */
  public boolean handleRequest(MessageContext context) {
    boolean ret = super.handleRequest(context);
    try {
      ret = this.wsdmHandleRequest(context);
    }
    catch (Throwable e) {
      log.error ("WsdmJaxRpcHandler::handleRequest " +e);
      if(log.isDebugLogging()) {
        log.debug("WsdmJaxRpcHandler::handleRequest " +WSMUtils.dumpStackTrace(e));
      }
      ret = true;  //always allow your business logic to proceed
    }
    return ret;
  };

  /**
   * The context returned by wsdmHandleResponse is not used; true is returned in every case.
   */
  public boolean handleResponse(MessageContext context) {
    boolean ret = true;
    try {
      this.wsdmHandleResponse(context);
    }
    catch (Throwable e) {
     log.error("WsdmJaxRpcHandler::handleResponse " + e);
      if(log.isDebugLogging()) {
        log.debug("WsdmJaxRpcHandler::handleResponse " +WSMUtils.dumpStackTrace(e));
      }
      ret = true;  //always allow your business logic to proceed
    }
    return ret;
  };

  /**
   * Initialisation failures are logged and swallowed, so the handler stays in the chain.
   */
  public void init(HandlerInfo config) {
    try {
      this.wsdmInit(config);
    }
    catch (Throwable e) {
    		 log.error ("WsdmJaxRpcHandler::init " + e);
      if(log.isDebugLogging()) {
    	   log.debug("WsdmJaxRpcHandler::init " +WSMUtils.dumpStackTrace(e));
      }
    }
  }

  /**
   * Turns each fault detail element into a "name:text" string. The name is taken from the node
   * name, then the local name, then the tag name, else "". Text comes from the first child only,
   * so <code>42</code> gives "code:42". A nested element such as <err><msg>x</msg></err> gives
   * "err:null", because DOM elements have a null node value. The array stays null when there are
   * no details, and a missing fault code is sent as "".
   */
  private void sendOutFaultInfo(AxisFault fault, WsdmMessageContext context) {
    if(fault==null){ return; }
    Element[] arr = fault.getFaultDetails();
    String[] sarr = null;
    if(arr!=null && arr.length>0){
      sarr = new String[arr.length];

      for(int x = 0 ; x < arr.length; x++){
    	  Element el=arr[x];
        String localName = el.getNodeName();
        if(localName == null || localName.length() == 0){
          localName = el.getLocalName();
          if(localName == null || localName.length() == 0){
            localName = el.getTagName();
            if(localName == null || localName.length() == 0){
              localName = "";
            }
          }
        }
        Node fc = el.getFirstChild();
        String nodeValue = "";
        if(fc != null){
          nodeValue = fc.getNodeValue();
        }
        if (el != null) {
          sarr[x] = localName + ":" + nodeValue;
        }
      }
    }
    wsdmHandlerUtil.spoolFault(context, fault.getFaultActor(), 
      (fault.getFaultCode()==null?"":fault.getFaultCode().toString()),
      fault.getFaultString(), sarr);
  }

  /**
   * Unwraps the Axis SOAPFault to its AxisFault; a null fault or a null wrapped fault sends
   * nothing.
   */
  private void sendOutSOAPFaultInfo(SOAPFault fault, WsdmMessageContext context) {
    if(fault==null){return;}
    org.apache.axis.AxisFault afault = fault.getFault();
    if( afault != null ){
      sendOutFaultInfo(afault,context);
    }
  }

  /**
   * Handles a fault on the path where a response message exists. It relies on wsdmHandleRequest
   * having stored the context under "WSDM_TRANSID". It reads the Axis response message, not the
   * request, and passes any body fault to the spooler. Cast failures and SOAPExceptions are
   * logged. The method returns true so processing continues.
   */
  private boolean wsdmHandleFault(MessageContext context) {

    // On the client side the correlation count is decremented, mirroring the response path.
    if(getObservationType() == WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE) { //EJB Observation Point
      CorrelationId corr = new CorrelationId();
      int correlationCount = corr.decrementCorrelationCount();
      log.debug("WsdmJaxRpcHandler wsdmHandleFault correlationCount=" + correlationCount);
    }

    WsdmMessageContext wsdmMessageContext = (WsdmMessageContext)context.getProperty("WSDM_TRANSID");
    this.setNameCache(wsdmMessageContext.getOperationName(),
                      wsdmMessageContext.
                      getOperationNameSpace());
    org.apache.axis.MessageContext mc = (org.apache.axis.MessageContext)context;
    SOAPMessage sm = (SOAPMessage)mc.getResponseMessage();
    try{
      if (sm != null) {
      wsdmMessageContext.setResponseSOAPMessage(sm);
      SOAPPart sp = (SOAPPart)sm.getSOAPPart();
      if (sp != null) {
        // getCurrentMessage returns the part's current form; it is cast to the Axis envelope to
        // reach the body.
        org.apache.axis.message.SOAPEnvelope se = (org.apache.axis.message.SOAPEnvelope)sp.getCurrentMessage();
        if (se != null) {
          SOAPBody sb = se.getBody();
          if (sb != null) {
            SOAPFault fault = (SOAPFault)sb.getFault();
            sendOutSOAPFaultInfo(fault,wsdmMessageContext);
          }
        }
      }
      }
    } catch( ClassCastException c ) {
      log.error("wsdmHandleFault " + c);
      if(log.isDebugLogging()) {
        log.debug("wsdmHandleFault " +WSMUtils.dumpStackTrace(c));
      }
    } catch( SOAPException j ) {
      log.error("wsdmHandleFault " + j);
      if(log.isDebugLogging()) {
        log.debug("wsdmHandleFault " +WSMUtils.dumpStackTrace(j));
      }
    }
    return true;
  }

  /**
   * Builds and reports the request context. Port name and requestor come from the servlet request
   * when present, otherwise from transport properties. Operation name and namespace come through a
   * chain of fallbacks. The context is stored on the message context before correlation
   * processing.
   */
  private boolean wsdmHandleRequest(MessageContext context) {
    WsdmMessageContext wsdmMessageContext = new WsdmMessageContext(getObservationType());

    String operationNamespace = "";
    if( log.isDebugLogging() ) {
      log.debug("WsdmJaxRpcHandler::wsdmHandleRequest");
    }

    HttpServletRequest req = null;
    if(context.containsProperty(MC_HTTP_SERVLETREQUEST)) {
      req = (HttpServletRequest)context.getProperty(MC_HTTP_SERVLETREQUEST);
    }
    String tempPort = null;
    if (req == null) {
      if(context.containsProperty(MC_TRANSPORT_URL)) {
        tempPort = (String)context.getProperty(MC_TRANSPORT_URL);
      }
      // Logged only when neither a servlet request nor a transport URL is available.
      if ((tempPort == null || tempPort.equals("")) && log.isInfoLogging()) {
        log.info("WsdmJaxRpcHandler::handleRequest: unable to get HttpServletRequest");
      }
      // Without a servlet request the requestor location is the observer's own IP.
      wsdmMessageContext.setRequestorLocation(wsdmHandlerUtil.getObserverIp());
    }

    if (req != null) {
      if (req.getServerPort() == 80) {
        wsdmMessageContext.setPortName("http://" + req.getServerName() +
                                       req.getRequestURI());
      }
      else {
        wsdmMessageContext.setPortName("http://" + req.getServerName() + ":" +
                                       req.getServerPort() + req.
                                       getRequestURI());
      }
      wsdmMessageContext.setRequestorLocation(req.getRemoteAddr());
    }
    else {
      // A JMS destination takes priority over the transport URL; tempPort may still be null here.
      if (context.containsProperty("transport.jms.Destination")) {
        wsdmMessageContext.
            setPortName( (String) context.getProperty("transport.jms.Destination"));
      }
      else {
        wsdmMessageContext.setPortName(tempPort);
      }
    }

    SOAPMessage soapMess = ( (SOAPMessageContext) context).getMessage();
    SOAPEnvelope se = null;
    javax.xml.soap.SOAPPart sp = null;
    SOAPBody sb = null;

    // A SOAPException here is only logged; se stays null and later steps check for that.
    try {
      if (soapMess != null) {
        sp = soapMess.getSOAPPart();
        if (sp != null) {
          se = sp.getEnvelope();
        }
      }
      else {
        log.error("WsdmJaxRpcHandler::wsdmHandleRequest: SoapMess is null");
      }
    } catch (SOAPException e) {
      log.error("WsdmJaxRpcHandler::wsdmHandleRequest: failed to process correlation Id: " +
                e);
      if (log.isDebugLogging()) {
        log.debug("WsdmJaxRpcHandler::wsdmHandleRequest: " +
                  WSMUtils.dumpStackTrace(e));
      }
    }
    //figure out the operation and operation namespace
    org.apache.axis.MessageContext axisMessageContext = (org.apache.axis.MessageContext)context;
    OperationDesc opDesc = axisMessageContext.getOperation();
    // The OperationDesc name is used first; if it is empty, the local part of the element QName
    // replaces it, and the QName's namespace becomes the first namespace candidate.
    if (opDesc != null) {
      wsdmMessageContext.setOperationName(opDesc.getName());
      QName opqname = opDesc.getElementQName();
      if (opqname != null) {
        if (wsdmMessageContext.getOperationName() == null ||
            wsdmMessageContext.getOperationName().equals("")) {
          wsdmMessageContext.setOperationName(opqname.getLocalPart());
        }
        operationNamespace = opqname.getNamespaceURI();
      }
    }
       //If for some reason the specified operation namespace cannot be determined
       //get it directly from the body's first child element
    if (operationNamespace == null || operationNamespace.equals("")) {
      if (se != null) {
        try {
          sb = se.getBody();
        }
        catch (javax.xml.soap.SOAPException soape) {
          log.error("WsdmJaxRpcHandler::wsdmHandleRequest: " + soape);
          if (log.isDebugLogging()) {
            log.debug("WsdmJaxRpcHandler::wsdmHandleRequest: " +
                      WSMUtils.dumpStackTrace(soape));
          }
        }

      }
      if (sb != null) {
        // The body is cast to the Axis implementation so its children can be tested as
        // MessageElement.
        org.apache.axis.message.SOAPBody asb = (org.apache.axis.message.SOAPBody) sb;
        java.util.Iterator iter = asb.getChildElements();
        if (iter != null) {
          Object element;
          while (iter.hasNext()) {
            element = iter.next();
            if (element instanceof org.apache.axis.message.MessageElement) {
              org.apache.axis.message.MessageElement me = (org.apache.axis.
                  message.
                  MessageElement) element;
              operationNamespace = me.getNamespaceURI();
              break;
            }
          }
        }
      }
    }
    if (operationNamespace == null || operationNamespace.equals("")) {
      String inputString = "";
      if (se != null) {
        try {
          sb = se.getBody();
        }
        catch (javax.xml.soap.SOAPException soape) {
          log.error("WsdmJaxRpcHandler::wsdmHandleRequest: " + soape);
          if (log.isDebugLogging()) {
            log.debug("WsdmJaxRpcHandler::wsdmHandleRequest: " +
                      WSMUtils.dumpStackTrace(soape));
          }
        }
        if (sb != null) {
          // When no body is available, an empty string is parsed instead.
          inputString = sb.toString();
        }
      }
      operationNamespace = this.getOperationNamespaceFromSoapBody(inputString);
    }

    if ( ( (operationNamespace == null) || (operationNamespace.equals(""))) &&
        (opDesc != null)) {
      // Used only when an OperationDesc exists; its parent service's name becomes the namespace.
      ServiceDesc servDesc = opDesc.getParent();
      if (servDesc != null) {
        operationNamespace = servDesc.getName();
      }
    }
 
    wsdmMessageContext.setRequestSOAPMessage(soapMess);

    String targetService = axisMessageContext.getTargetService();
    if( targetService == null || targetService.equals("") ){
      // An empty target service falls back to the port name, which may itself be null.
      targetService = wsdmMessageContext.getPortName();
    }
    wsdmMessageContext.setServiceName(targetService);

    if( operationNamespace == null || operationNamespace.equals("") ){
      operationNamespace = wsdmMessageContext.getPortName();
    }
    wsdmMessageContext.setOperationNameSpace(operationNamespace);

    // The request is reported before correlation processing, so the correlation ID is set on the
    // context only after this call.
    wsdmHandlerUtil.observeRequest(wsdmMessageContext);

    // wsdmHandleFault reads the context back from this property.
    context.setProperty("WSDM_TRANSID", wsdmMessageContext);

    javax.xml.soap.MimeHeaders hd = soapMess.getMimeHeaders();

    try {
      // Returning false from a JAX-RPC handleRequest ends handler-chain processing for this
      // request.
      if(se == null && hd == null) {
        log.error("WsdmJaxRpcHandler::wsdmHandleRequest: " +
          "both SOAP and HTTP headers are not available for correlation ID");
        return false;
      }
      // A SOAPException here is logged, and the request still returns true.
      processCorrelationId(wsdmMessageContext, se, hd);
    }
    catch (SOAPException e) {
      log.error(
        "WsdmJaxRpcHandler::wsdmHandleRequest: failed to process correlation Id: " +
        e);
      if (log.isDebugLogging()) {
        log.debug(
          "WsdmJaxRpcHandler::wsdmHandleRequest: " +
          WSMUtils.dumpStackTrace(e));
      }
    }

    return true;
  }

  /**
   * Reports the response on the non-fault path. On the client side it first decrements the
   * correlation count. If the body holds a fault, the fault details are spooled and the method
   * returns early, skipping setResponseSOAPMessage and observeResponse. Any exception while
   * inspecting the message is logged, and the normal response report follows.
   */
  protected WsdmMessageContext wsdmHandleResponse(MessageContext context) {
    if (getObservationType() == WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE) { //EJB Observation Point
      CorrelationId corr = new CorrelationId();
      int correlationCount =
          corr.decrementCorrelationCount();
      log.debug("WsdmJaxRpcHandler wsdmHandleResponse correlationCount=" +
                    correlationCount);
    }
    WsdmMessageContext wsdmMessageContext;
    wsdmMessageContext = setupTransactionId(context);


    SOAPMessage soapMess = ( (SOAPMessageContext) context).getMessage();
    try {
      if (soapMess != null) {
        javax.xml.soap.SOAPPart sp = soapMess.getSOAPPart();
        if (sp != null) {
          SOAPEnvelope se = sp.getEnvelope();
          if (se != null) {
            SOAPBody sb = se.getBody();
            if (sb != null) {

              javax.xml.soap.SOAPFault flt = sb.getFault();
              if (flt != null) {
                // Cast to the Axis SOAPFault so sendOutSOAPFaultInfo can unwrap the AxisFault.
                sendOutSOAPFaultInfo( (SOAPFault) flt, wsdmMessageContext);
                return wsdmMessageContext;
              }
            }
          }
        }
      }
    }
    catch (Exception e) {
      log.error("WsdmJaxRpcHandler::wsdmHandleResponse: " + e);
      if (log.isDebugLogging()) {
        log.debug("WsdmJaxRpcHandler::wsdmHandleRequest: " +
                  WSMUtils.dumpStackTrace(e));
      }
    }
    wsdmMessageContext.setResponseSOAPMessage(soapMess);

    wsdmHandlerUtil.observeResponse(wsdmMessageContext);
    return wsdmMessageContext;
  }

  /**
   * Returns true when a header child's getName equals headerName exactly. It returns false when
   * the message, part or header is missing, or when a SOAPException occurs. Every header child is
   * cast to the Axis SOAPHeaderElement.
   */
  public boolean hasSOAPHeader(MessageContext context, String headerName) {
    SOAPEnvelope se = null;
    javax.xml.soap.SOAPPart sp = null;
    boolean headerFound = false;
    SOAPMessage soapMess = ( (SOAPMessageContext) context).getMessage();
    try {
      if (soapMess != null) {
        sp = soapMess.getSOAPPart();
        if (sp != null) {
          se = sp.getEnvelope();
          SOAPHeader header = se.getHeader();
          if (header != null) {
            String hdrName;
            Iterator it = header.getChildElements();
            while (it.hasNext()) {
              org.apache.axis.message.SOAPHeaderElement headerElement =
                  (org.apache.axis.message.SOAPHeaderElement) it.next();
              hdrName = headerElement.getName();
              if (hdrName.equals(headerName)) {
                headerFound = true;
                break; //break while loop
              }
            }
          }
        }
      }
      else {
        log.error("WsdmJaxRpcHandler::hasSOAPHeader: SoapMess is null");
      }
    }
    catch (SOAPException e) {
      log.error("WsdmJaxRpcHandler::hasSOAPHeader: failed to process headers: " +
                e);
      if (log.isDebugLogging()) {
        log.debug("WsdmJaxRpcHandler::hasSOAPHeader: " +
                  WSMUtils.dumpStackTrace(e));
      }
    }
    return headerFound;
  } //hasSOAPHeader

  /**
   * Appends a header element named headerName, with text "WSDM_TRUE" in a fixed namespace. It
   * checks hasSOAPHeader first, so repeated calls add at most one such header. A missing message
   * is logged and SOAPExceptions are swallowed.
   */
  public void addSOAPHeader(MessageContext context, String headerName) {
    SOAPEnvelope se = null;
    javax.xml.soap.SOAPPart sp = null;
    SOAPMessage soapMess = ( (SOAPMessageContext) context).getMessage();
    try {
      if (soapMess != null) {
        sp = soapMess.getSOAPPart();
        if (sp != null) {
          boolean headerFound = false;
          headerFound = this.hasSOAPHeader(context, headerName); //check if headerName already exists
          if (headerFound == false) {
            se = sp.getEnvelope();
            Element element = XMLUtils.
                StringToElement("http://www.ca.com/apm",
                                headerName,
                                "WSDM_TRUE");
            org.apache.axis.message.SOAPHeaderElement headerElement = new org.
                apache.axis.message.SOAPHeaderElement(element);
            ( (org.apache.axis.message.SOAPEnvelope) se).addHeader(
                headerElement);
          }
        }
      }
      else {
        log.error("WsdmJaxRpcHandler::addSOAPHeader: SoapMess is null");
      }
    }
    catch (SOAPException e) {
      log.error("WsdmJaxRpcHandler::addSOAPHeader: " + e);
      if (log.isDebugLogging()) {
        log.debug("WsdmJaxRpcHandler::addSOAPHeader: " +
                  WSMUtils.dumpStackTrace(e));
      }
    }

  }

}
