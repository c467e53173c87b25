/*
 * Observes each SOAP call on the server side of the web-services runtime. handleRequest builds a
 * WsdmMessageContext from the operation definition, the raw SOAP message and the HTTP request,
 * reports it through the shared WsdmHandlerUtil, and stores it in the protocol context's
 * properties under "WSDM_TRANSID". handleResponse reads that context back and records the response
 * envelope. If the first body element is a SOAP 1.1 or 1.2 Fault it hands off to handleFault,
 * which reports the fault details; otherwise it reports a normal response. handleRequest must run
 * first on the same context, because it stores the context object and lazily sets the static
 * utility the other handlers use. Failures are logged and every handler returns true; only a
 * SOAPFaultException from handleRequest propagates.
 */
package com.dorratra.powerpack.webservices.handlers.netweaver.server;

import com.sap.engine.interfaces.webservices.runtime.Config;
import com.sap.engine.interfaces.webservices.runtime.Key;
import com.sap.engine.interfaces.webservices.runtime.MessageException;
import com.sap.engine.interfaces.webservices.runtime.Protocol;
import com.sap.engine.interfaces.webservices.runtime.ProtocolContext;
import com.sap.engine.interfaces.webservices.runtime.ProtocolException;
import com.sap.engine.interfaces.webservices.runtime.RawMessage;
import com.sap.engine.interfaces.webservices.runtime.RuntimeContext;
import com.sap.engine.interfaces.webservices.runtime.ServerProtocolAppStateEvents;
import com.sap.engine.interfaces.webservices.runtime.Transport;
import com.sap.engine.interfaces.webservices.runtime.TransportBinding;
import com.sap.engine.interfaces.webservices.runtime.TransportBindingException;
import com.sap.engine.interfaces.webservices.runtime.soaphttp.HTTPTransport;
import com.sap.engine.services.webservices.additions.soaphttp.InternalSOAPMessage;
import com.sap.engine.services.webservices.additions.soaphttp.SOAPHTTPTransportBinding;
import com.sap.engine.services.webservices.runtime.definition.OperationDefinitionImpl;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSNameCache;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.handlers.WsdmLogger;
import com.dorratra.powerpack.webservices.handlers.WsdmMessageContext;
import com.dorratra.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.rpc.soap.SOAPFaultException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class WSDMProtocol implements Protocol, ServerProtocolAppStateEvents {

	public static final String WSDM_PROTOCOL = "WSDMProtocol";

	public static final String WSDM_FEATURE = "http://www.ca.com/wsdmfeature";

	public static final String SAP_J2EESERVER_VER = "19";

	/**
	 * Shared by all instances and assigned lazily by the first handleRequest; handleFault and
	 * handleResponse call it without checking, so they depend on a prior request having set it.
	 */
	private static WsdmHandlerUtil  wsdmHandlerUtil = null;


	/**
	 * processCorrelationId matches this name against a header's local name only, so the header's
	 * namespace is not checked; the value is read from its CORRELATION_ATTR_NAME attribute.
	 */
	public static final String CORRELATION_ID_NAME = "WSCorIDSOAPHeader";

	public static final String CORRELATION_NAMESPACE = "http://www.ca.com/apm";

	public static final String CORRELATION_ATTR_NAME = "CorID";

	public static final String CORRELATION_ID_KEY = "CorIDForSOAPInvocation";



	private static final WsdmLogger log = new WsdmLogger();

	public Config getRequiredFeatures() {
		return null;
	}

	public String getProtocolName() {
		return WSDM_PROTOCOL;
	}

	public void init() {
	}

	/**
	 * Pulls faultcode, faultstring and the element children of detail out of the Fault in the
	 * response body and spools them with the operation namespace recorded at request time. It acts
	 * only when the transport has a servlet request. Every Throwable is caught and logged, and the
	 * method returns true whatever happens.
	 */
	public boolean handleFault(ProtocolContext context) throws ProtocolException {
		String faultCode = null;
		String faultString = null;
		try{
			TransportBinding tb = context.getRuntimeContext().getRuntimeTransportBinding();
	        // The casts assume a SOAP-over-HTTP binding and HTTP transport; any other type throws
	        // ClassCastException, which the outer catch logs, and nothing is spooled.
	        SOAPHTTPTransportBinding binding = (SOAPHTTPTransportBinding) tb;
	        Transport transport = binding.getTransport();
	        HTTPTransport httptransport = (HTTPTransport)transport;
			HttpServletRequest req = httptransport.getRequest();
			if ( req != null) {
				if(log.isDebugLogging()){
					log.debug("WSDMProtocol::handleFault -> Request Found ...........");
				}
				// This is the context handleRequest stored; if it is absent, the calls below throw
				// and the fault is only logged.
				WsdmMessageContext wsdmMessageContext = (WsdmMessageContext) context.getPropertiesReference().get("WSDM_TRANSID");
				setNameCache(wsdmMessageContext.getOperationName(),wsdmMessageContext.getOperationNameSpace() );
				try {

					RawMessage rawMessage = context.getRuntimeContext().getRuntimeTransportBinding().getRawMessage();
					if(log.isDebugLogging()){
						log.debug("WSDMProtocol::handleFault -> Raw Message ..........." + rawMessage);
					}
					if(rawMessage != null) {
						if(rawMessage instanceof InternalSOAPMessage) {

							InternalSOAPMessage msg =  (InternalSOAPMessage)rawMessage;
							Element ele  = msg.getSoapEnvelope();
							Element body = msg.getSoapBody();
						    NodeList bodyElement = body.getChildNodes();
						    // Starts as the first child, but the loop replaces it with the first
						    // element child. For body children [whitespace text, Fault], index 1
						    // is picked. If no child is an element, the first node is kept.
						    Node messageElement = body.getFirstChild();

						    // The whole envelope, serialized with toString, becomes the response
						    // message, replacing any value already set.
						    String resp = ele.toString();
						    wsdmMessageContext.setResponseMessage(resp);



							for(int i =0; i< bodyElement.getLength(); i++){
								Node bodyChild = bodyElement.item(i);
								if(bodyChild.getNodeType() == Node.ELEMENT_NODE){
									messageElement = bodyChild;
									break;
								}

							}
							if(messageElement !=null){
								NodeList faultElements = messageElement.getChildNodes();
								String sarr[] = null;
								// Children are matched by their full node name, so only unprefixed
								// faultcode, faultstring and detail children (the SOAP 1.1 shape)
								// are picked up. Any other child is skipped, leaving its value
								// null.
								for(int k = 0; k< faultElements.getLength(); k++){
									Node faultElement = faultElements.item(k);
									String nodeName = faultElement.getNodeName();
									Node firstChild = faultElement.getFirstChild();
									// Only the first child's value is taken, so an empty element
									// yields null, and mixed content keeps just its first text
									// node.
									String nodeValue = firstChild != null ? firstChild.getNodeValue() : null;
									if("faultcode".equals(nodeName)){
										faultCode = nodeValue;
									}else if("faultstring".equals(nodeName)){
										faultString = nodeValue;
									}else if("detail".equals(nodeName)){
										// Each element child of detail is serialized with
										// toString; text children are dropped. If a second detail
										// element appears, its list replaces the first.
										List detailList = new ArrayList();
										NodeList detailNodes = faultElement.getChildNodes();
										int nSize = detailNodes.getLength();
										for(int i =0; i< nSize;i++){
											Node detailNode = detailNodes.item(i);
											if(detailNode.getNodeType() == Node.ELEMENT_NODE){
												detailList.add(detailNode.toString());
											}
										}
										log.debug("ServerFault:detailList:"+detailList);
										sarr = (String[] ) detailList.toArray(new String[0]);
									}
								}
								if(log.isDebugLogging()){
									log.debug("WSDMProtocol::handleFault -> faultString Fault ..........." + faultString);
									log.debug("faultCode:"+faultCode);
									log.debug("faultString:"+faultString);
									log.debug("Spooling Fault:");
									if( sarr != null){
										log.debug("Spooling Fault with detail:");
										for (int i = 0; i < sarr.length; i++) {
											log.debug(sarr[i]);
										}
										log.debug("End of the detail before Spooling Fault.");
									}
								}
								// sarr stays null when the Fault has no detail child, and
								// faultCode or faultString stay null when their elements are
								// missing.
								wsdmHandlerUtil.spoolFault(wsdmMessageContext, wsdmMessageContext.getOperationNameSpace(),faultCode,faultString,sarr);

							}


						}
					}
				} catch (TransportBindingException e) {
					log.error("WSDMProtocol::handleFault.Unable to handleFault:" +e);
					if(log.isDebugLogging()){
						log.debug("WSDMProtocol::handleFault.Unable to handleFault:" +WSMUtils.dumpStackTrace(e));
					}
				}

			}
		}catch(Throwable e){
			log.error("WSDMProtocol::handleFault.Unable to handleFault:" +e);
			if(log.isDebugLogging()){
				log.debug("WSDMProtocol::handleFault.Unable to handleFault:" +WSMUtils.dumpStackTrace(e));
			}
		}
		return true;
	}

	/**
	 * Takes the first header whose local name equals CORRELATION_ID_NAME, stores its CorID
	 * attribute on the message context and builds a CorrelationId from it. When no such header
	 * exists, a CorrelationId is built with no argument. Errors from either construction, or from
	 * reading the headers, are logged and never thrown.
	 */
	private void processCorrelationId(WsdmMessageContext wsdmMessageContext, InternalSOAPMessage msg){
		try{
			ArrayList headers = msg.getHeaders();
			boolean correlationIdFound = false;
			if (headers != null) {
				Iterator headerIterator = headers.iterator();
				while (headerIterator.hasNext()) {
					Element headerElement = (Element) headerIterator.next();
					String headerName = headerElement.getLocalName();
					if (headerName.equals(CORRELATION_ID_NAME)) {
						correlationIdFound = true;
						String correlationId = headerElement.getAttribute(CORRELATION_ATTR_NAME);
						wsdmMessageContext.setCorrelationId(correlationId);
						if(log.isDebugLogging()){
							log.debug("correlationId..."+correlationId);
						}
						try {
						    CorrelationId corrId = new CorrelationId(correlationId);
						} catch (Exception e) {
							log.error(e.getMessage());
						}
						// Only the first matching header counts; later ones are ignored.
						break;
					}
				}
			}

			if(!correlationIdFound){
				try {
				    CorrelationId corrId = new CorrelationId();
				} catch (Exception e) {
					log.error("WSDMProtocol::processCorrelationId.Unable to processCorrelationId:" +e);
					if(log.isDebugLogging()){
						log.debug("WSDMProtocol::processCorrelationId.Unable to processCorrelationId:" +WSMUtils.dumpStackTrace(e));
					}
				}
			}
		}catch(Throwable e){
			log.error("WSDMProtocol::processCorrelationId.Unable to processCorrelationId:" +e);
			if(log.isDebugLogging()){
				log.debug("WSDMProtocol::processCorrelationId.Unable to processCorrelationId:" +WSMUtils.dumpStackTrace(e));
			}
		}
	}

	/**
	 * Fills a new message context in this order: operation name, namespace, correlation id,
	 * request envelope, endpoint URL and caller address, then service name. It then reports the
	 * request and stores the context. Any Throwable is logged and swallowed except a
	 * SOAPFaultException. If a failure happens before the put, handleResponse finds no context and
	 * skips observation.
	 */
	public boolean handleRequest(ProtocolContext context) throws ProtocolException, MessageException {
		String portName = null;
		String reqLoc = null;
		String reqMsg = "";
		String opName = "";
		String opNameSpace = null;
		WsdmMessageContext wsdmMessageContext = null;
		RuntimeContext runtimeCtx = null;
		TransportBinding runtimeTransport = null;
		try {
			wsdmMessageContext = new WsdmMessageContext(WsdmHandlerUtil.SERVER_OBSERVATION_TYPE);
			if(wsdmHandlerUtil == null)
				wsdmHandlerUtil = WsdmHandlerUtil.getWsdmHandlerUtil();

			runtimeCtx = context.getRuntimeContext();
			OperationDefinitionImpl opDefImpl = (OperationDefinitionImpl)runtimeCtx.getOperation();

			opName = opDefImpl.getOperationName();
			Key[] operationDef = opDefImpl.getKeys();

		    // The namespace comes from the first key named "first-body-element-ns"; it stays null
		    // when there is no such key or the key array is null.
		    if(operationDef != null) {
			    int nKeysSize = operationDef.length;
			    for(int i=0; i < nKeysSize; i++) {
				    Key objOpdefKey = operationDef[i];
				    if(objOpdefKey.getName().equals("first-body-element-ns")) {
					    opNameSpace = objOpdefKey.getValue();
					    break;
				    }
			    }
		    }

			runtimeTransport = runtimeCtx.getRuntimeTransportBinding();
			RawMessage rawMessage = runtimeTransport.getRawMessage();
			// The cast assumes the runtime supplies an InternalSOAPMessage; any other type ends
			// processing in the catch block.
			InternalSOAPMessage msg =  (InternalSOAPMessage)rawMessage;

			// Runs before the envelope is serialized and before the context is stored, so the
			// correlation id is already set when observeRequest sees the context.
			processCorrelationId(wsdmMessageContext,msg);

			reqMsg = msg.getSoapEnvelope().toString();

			log.debug("WSDMProtocol.handleRequest():reqMsg:\n"+reqMsg);

	        SOAPHTTPTransportBinding binding = (SOAPHTTPTransportBinding) runtimeTransport;
	        Transport transport = binding.getTransport();


	        HTTPTransport httptransport = (HTTPTransport)transport;
			HttpServletRequest req = httptransport.getRequest();
			if ( req != null) {

				String queryStr = req.getQueryString();
				if (req.getServerPort() == 80 ) {
					portName = "http://" + req.getServerName() + req.getRequestURI();
				} else {
					portName = "http://" + req.getServerName() + ":"+req.getServerPort()+ req.getRequestURI();
				}
				if ( queryStr != null) {
					portName += "?" + queryStr;
				}
				// Without a servlet request, portName and reqLoc stay null and are stored as null.
				reqLoc = req.getRemoteAddr();
			}

				// The service name is the transport's entry point id, and it is also the fallback
				// namespace below.
				String serviceName = runtimeCtx.getTransport().getEntryPointID();

			wsdmMessageContext.setServiceName(serviceName);
			wsdmMessageContext.setPortName(portName);
			wsdmMessageContext.setRequestorLocation(reqLoc);
			wsdmMessageContext.setRequestMessage(reqMsg);
			wsdmMessageContext.setOperationName(opName);
			// An operation with no "first-body-element-ns" key, or an empty one, is reported under
			// the service name as its namespace.
			wsdmMessageContext.setOperationNameSpace(StringUtils.isEmpty(opNameSpace)?serviceName:opNameSpace);

			wsdmHandlerUtil.observeRequest(wsdmMessageContext);

			// The context is stored only after observeRequest returns normally; handleResponse and
			// handleFault look it up by this key.
			context.getPropertiesReference().put("WSDM_TRANSID", wsdmMessageContext);

		} catch(Throwable e){
			try {
				log.error("WSDMProtocol::handleRequest.Unable to handleRequest:" +e);
				if(log.isDebugLogging()){
					log.debug("WSDMProtocol::handleRequest.Unable to handleRequest:" +WSMUtils.dumpStackTrace(e));
				}
			}catch(Exception ex) {
				log.error("WSDMProtocol::handleRequest.Unable to handleRequest:" +ex);
				if(log.isDebugLogging()){
					log.debug("WSDMProtocol::handleRequest.Unable to handleRequest:" +WSMUtils.dumpStackTrace(ex));
				}
			}
			// Other throwables are dropped so that monitoring never blocks the call, but a SOAP
			// fault is passed on to the runtime.
			if (e instanceof SOAPFaultException){
				SOAPFaultException soapFaultException = (SOAPFaultException)e;
				throw soapFaultException;
			}
		}
		return true;
	}

	/**
	 * Reports the response for the context stored by handleRequest. A Fault body is routed to
	 * handleFault, whose result is returned. Exceptions are logged, and the method returns true on
	 * every path.
	 */
	public boolean handleResponse(ProtocolContext context) throws ProtocolException {

		WsdmMessageContext wsdmMessageContext = null;
		try{

			wsdmMessageContext = (WsdmMessageContext) context.getPropertiesReference().get("WSDM_TRANSID");
			// No stored context means handleRequest failed or never ran, so there is nothing to
			// pair the response with.
			if(wsdmMessageContext == null) {
				if(log.isDebugLogging()){
					log.debug("WsdmJaxRpcHandler::response not found.hence returning.");
				}
				return true;
			}

			RawMessage rawMessage = context.getRuntimeContext().getRuntimeTransportBinding().getRawMessage();
			InternalSOAPMessage msg =  (InternalSOAPMessage)rawMessage;
			Element ele  = msg.getSoapEnvelope();
			Element body = msg.getSoapBody();
		    String resp = ele.toString();
		    wsdmMessageContext.setResponseMessage(resp);


		    NodeList bodyElement = body.getChildNodes();
		    Node messageElement = body.getFirstChild();

			// This uses the same first-element scan as handleFault, so leading whitespace text
			// nodes in the body are skipped.
			for(int i =0; i< bodyElement.getLength(); i++){
				Node bodyChild = bodyElement.item(i);
				if(bodyChild.getNodeType() == Node.ELEMENT_NODE){
					messageElement = bodyChild;
					break;
				}

			}

			if (messageElement != null) {
				// The QName compares namespace URI and local name, so any prefix matches. A Fault
				// in either the SOAP 1.1 or 1.2 envelope namespace goes to handleFault.
				QName msQName = new QName(messageElement.getNamespaceURI(), messageElement.getLocalName());
				QName SOAP11FaultQName = new QName("http://schemas.xmlsoap.org/soap/envelope/", "Fault");
				QName SOAP12FaultQName = new QName("http://www.w3.org/2003/05/soap-envelope", "Fault");

				if (msQName.equals(SOAP11FaultQName) || msQName.equals(SOAP12FaultQName)) {
					return handleFault(context);
				}
			}
			// The normal path publishes the recorded name and namespace to WSNameCache before
			// observeResponse.
			setNameCache(wsdmMessageContext.getOperationName(),wsdmMessageContext.getOperationNameSpace() );
			wsdmHandlerUtil.observeResponse(wsdmMessageContext);


		}catch(TransportBindingException e){
			log.error("WSDMProtocol::handleResponse.Unable to handleResponse:" +e);
			if(log.isDebugLogging()){
				log.debug("WSDMProtocol::handleResponse.Unable to handleResponse:" +WSMUtils.dumpStackTrace(e));
			}
		}
		catch(Exception e){
			log.error("WSDMProtocol::handleResponse.Unable to handleResponse:" +e);
			if(log.isDebugLogging()){
				log.debug("WSDMProtocol::handleResponse.Unable to handleResponse:" +WSMUtils.dumpStackTrace(e));
			}
		}
		return true;
	}

	public void onStartApplicationEvent(RuntimeContext arg0) {
	}

	public void onStopApplicationEvent(RuntimeContext arg0) {
	}


	/**
	 * Returns true only when the raw message is an InternalSOAPMessage with a header whose local
	 * name equals headerName. A null message, other message types, a null header list or any
	 * thrown error all give false, and errors are logged.
	 */
	public boolean hasSOAPHeader(ProtocolContext context,String headerName) {
		boolean headerFound = false;
		try{
			if(log.isDebugLogging()){
				log.debug("IN WSDMProtocol hasSOAPHeader-->Start Exec");
			}
			RawMessage rawMessage = context.getRuntimeContext().getRuntimeTransportBinding().getRawMessage();
			if(rawMessage != null) {
				if(rawMessage instanceof InternalSOAPMessage) {
					InternalSOAPMessage msg =  (InternalSOAPMessage)rawMessage;
					ArrayList headers = msg.getHeaders();
					if (headers != null) {
						Iterator headerIterator = headers.iterator();
						while (headerIterator.hasNext()) {
							Element headerElement = (Element) headerIterator.next();
							String localHeaderName = headerElement.getLocalName();
							if (headerName.equals(localHeaderName)) {
								headerFound = true;
								break;
							}
						}
					}
				}
			}
			if(log.isDebugLogging()){
				log.debug("IN WSDMProtocol hasSOAPHeader-->End Exec");
			}
		}catch(Throwable e){
			log.error("WSDMProtocol::hasSOAPHeader.Unable to hasSOAPHeader:" +e);
			if(log.isDebugLogging()){
				log.debug("WSDMProtocol::hasSOAPHeader.Unable to hasSOAPHeader:" +WSMUtils.dumpStackTrace(e));
			}
		}
		return headerFound;
	}
	/**
	 * Adds a header element named headerName, in the SOAP 1.1 envelope namespace and with text
	 * content WSDM_TRUE, unless hasSOAPHeader already finds one with that local name. Errors are
	 * logged, not thrown.
	 */
	public void addSOAPHeader(ProtocolContext context,String headerName) {

		if(log.isDebugLogging()){
			log.debug("Start exec :WSDMProtocol addSOAPHeader");
		}
		RawMessage rawMessage = null;
		try {
			if(!hasSOAPHeader(context, headerName)){
				if(log.isDebugLogging()){
					log.debug("No header Flag found.");
					log.debug("Adding Flag in the Header:"+headerName);
				}
				rawMessage = context.getRuntimeContext().getRuntimeTransportBinding().getRawMessage();
				if(rawMessage != null && rawMessage instanceof InternalSOAPMessage) {
					InternalSOAPMessage soapMessage = (InternalSOAPMessage) rawMessage;
					Element soapEnvelope = soapMessage.getSoapEnvelope();
					ArrayList headers = soapMessage.getHeaders();
					// The element is created from the envelope's own document, so it belongs to
					// the same DOM as the message it is added to.
					Element soapHeader = soapEnvelope.getOwnerDocument().createElementNS(
							"http://schemas.xmlsoap.org/soap/envelope/", headerName);
					Text content = soapHeader.getOwnerDocument().createTextNode("WSDM_TRUE");
					soapHeader.appendChild(content);

					soapMessage.getHeaders().add(soapHeader);
					if(log.isDebugLogging()){
						log.debug("Added headers successfully");
						log.debug("\nHEaders2:"+soapMessage.getHeaders());
					}

				} else {
					if(log.isDebugLogging()){
						log.debug("IN WSDMProtocol addSOAPHeader-->No InternalSOAPMessage found");
					}
				}
			} else {
				if(log.isDebugLogging()){
					log.debug("Header Flag found.....Returning.");
				}
				return;
			}
			if(log.isDebugLogging()){
				log.debug("IN WSDMProtocol addSOAPHeader-->End Exec");
			}
		} catch (Throwable e) {
			log.error("WSDMProtocol::addSOAPHeader.Unable to addSOAPHeader:" +e);
			if(log.isDebugLogging()){
				log.debug("WSDMProtocol::addSOAPHeader.Unable to addSOAPHeader:" +WSMUtils.dumpStackTrace(e));
			}
		}
		if(log.isDebugLogging()){
			log.debug("End exec :WSDMProtocol addSOAPHeader");
		}
	}

	/**
	 * Writes both values through WSNameCache's static setters; handleFault and handleResponse call
	 * this just before reporting.
	 */
	private void setNameCache(String operationName, String namespace){
		WSNameCache.setOperationName(operationName);
		WSNameCache.setNamespaceURI(namespace);
	}

}
