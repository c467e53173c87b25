/*
 * Handles JAX-RPC SOAP messages for monitoring. A request fills a WsdmMessageContext, reports it
 * through wsdmHandlerUtil, stores it on the message context under WSDM_TRANSID and then reads or
 * writes a correlation id. Response and fault handling decrement the correlation count and report
 * the reply or fault. getObservationType() decides whether the correlation id is read (server) or
 * created and sent (client). The id travels in a CorID attribute of a WSCorIDSOAPHeader element
 * and/or in a CorID MIME header, as WSMUtils flags allow.
 */
package com.dorratra.powerpack.webservices.handlers.weblogic8;

import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.handlers.WsdmGenericHandler;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.handlers.WsdmMessageContext;

import java.util.Iterator;

import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

public class WsdmWebLogicGenericHandler extends WsdmGenericHandler {
	/**
	 * Strips the leading "SOAPBody[" and the final character from a body's string form, so
	 * "SOAPBody[abc]" (13 chars) becomes substring(9, 12) = "abc"; the input must start with that
	 * prefix and end with one closing character.
	 */
	protected String removeBodyTags(String input) {
		if (log.isDebugLogging()) {
			log.debug("removeBodyTags(" + input + ")");
		}
		String output = input.substring("SOAPBody[".length(), input.length() - 1);
		return output;
	}

	/**
	 * Parses the operation namespace from the SOAP body when none is given.
	 * The parsed value is only logged.
	 */
	private void genericParse(SOAPEnvelope se, SOAPBody sb, WsdmMessageContext wsdmMessageContext, String operationNameSpace) {
		if (operationNameSpace == null || operationNameSpace.equals("")) {
			log.debug("genericParse(...)");

			String inputString = "";
			// The sb argument is replaced by the envelope's body; when the envelope is null or
			// getBody fails, an empty string is parsed.
			if (se != null) {
				try 
				{ sb = se.getBody(); } 
				catch(javax.xml.soap.SOAPException soape)
				{ log.error("WsdmWebLogicGenericHandler::genericParse)" + soape); }

				if (sb != null) 
				{ inputString = removeBodyTags(sb.toString()); }
			}

			operationNameSpace = getOperationNamespaceFromSoapBody(inputString);

			if (log.isDebugLogging()) {
				log.debug("genericParse: parsed service name = " + operationNameSpace);
				log.debug("genericParse: parsed operation name = " + wsdmMessageContext.getOperationName());
			}
		}
	}

    /**
     * Returning true lets the fault chain continue, and it stays true when the fault work throws a
     * NullPointerException or NoClassDefFoundError.
     */
    public boolean handleFault(MessageContext context) {
		boolean ret = true;
		try{ret = wsdmHandleFault(context);}
		catch(NullPointerException e){log.error("WsdmWebLogicGenericHandler::handleFault "+e.getMessage()+dumpStackTrace(e)); ret=true; }
		catch(NoClassDefFoundError e){log.error("WsdmWebLogicGenericHandler::handleFault "+e.getMessage()+dumpStackTrace(e));ret=true; }
		return ret;
	}

    /**
     * The result of the response work is discarded, so this returns true whether or not it fails.
     */
    public boolean handleResponse(MessageContext context) {
		boolean ret=true;
		try{wsdmHandleResponse(context);}
		catch(NullPointerException e){log.error("WsdmWebLogicGenericHandler::handleResponse " + e.getMessage() + dumpStackTrace(e));}
		catch(NoClassDefFoundError e){log.error("WsdmWebLogicGenericHandler::handleResponse " + e.getMessage() + dumpStackTrace(e));}
		return ret;
	}
	/**
	 * Provides a text representation of a given SOAPEnvelope: the header
	 * followed by the body elements.
	 */
	protected String walkEnvelope(SOAPEnvelope env) {
		if (log.isDebugLogging()) {
			log.debug("walkEnvelope(" + env + ")");
		}

		// A null envelope yields an empty string, and a header or body whose getter throws is
		// treated as absent.
		if (env == null) {
			return "";
		}
		SOAPHeader header = null;
		try {
			header = env.getHeader();
		} catch (SOAPException e) {
			header = null;
		}
		String headerStr = "";
		if (header != null) {
			headerStr = header.toString();
		}

		SOAPBody soapBody = null;
		try {
			soapBody = env.getBody();
		} catch (SOAPException e) {
			soapBody = null;
		}
		StringBuilder bodyStr = new StringBuilder(headerStr);
		if (soapBody != null) {
			// Only SOAPBodyElement children are appended; other child nodes such as text are
			// skipped.
			Iterator iter = soapBody.getChildElements();
			while (iter.hasNext()) {
				Object element = iter.next();
				if (element instanceof SOAPBodyElement) {
					SOAPBodyElement el = (SOAPBodyElement) element;
					bodyStr.append(el.toString());
				}
			}
		}

		String result = bodyStr.toString();
		if (log.isDebugLogging()) {
			log.debug("walkEnvelope(...) = '" + result + "'");
		}
		return result;
	}

	/**
	 * Records the outgoing id on the monitoring context, then writes it to the SOAP header, the
	 * HTTP MIME headers, or both, each only when its WSMUtils insertion flag is on.
	 */
	private void processClientCorrelationId(WsdmMessageContext wsdmMessageContext, SOAPEnvelope envelope, String correlationString, MessageContext context) throws SOAPException {
		wsdmMessageContext.setCorrelationId(correlationString);
		if (WSMUtils.correlationSOAPInsertionEnabled()) {
			if (envelope == null) {
				log.error("WsdmJaxRpcHandler:processCorrelationId: Correlation ID over SOAP enabled but SOAP envolope is not available");
			} else {
				processSOAPClientCorrelationId(envelope, correlationString);
			}
		}
		if (WSMUtils.correlationHTTPInsertionEnabled()) {
			// The cast requires the JAX-RPC context to be a SOAPMessageContext.
			SOAPMessageContext jaxRpcSoapContext = (SOAPMessageContext) context;
			SOAPMessage soapMess = jaxRpcSoapContext.getMessage();
			MimeHeaders httpheaders = soapMess.getMimeHeaders();
			if (httpheaders == null) {
				log.error("WsdmJaxRpcHandler:processCorrelationId: Correlation ID over HTTP enabled but HTTP envolope is not available");
			} else {
				processHTTPClientCorrelationId(httpheaders, correlationString);
			}
		}
	}

	/**
	 * Creates the header when the envelope has none and appends a new WSCorIDSOAPHeader element
	 * holding the id in its CorID attribute. A SOAPException is logged here and not passed to the
	 * caller.
	 */
	private void processSOAPClientCorrelationId(SOAPEnvelope envelope, String correlationString) throws SOAPException {

		try {
			SOAPHeader header = envelope.getHeader();
			if (header == null) {
				header = envelope.addHeader();
			}
			Name attrName = envelope.createName("CorID");
			SOAPElement headerElement = header.addChildElement("WSCorIDSOAPHeader", "", "http://www.ca.com/apm");
			headerElement.addAttribute(attrName, correlationString);
			headerElement.addNamespaceDeclaration("", "http://www.ca.com/apm");
			if (log.isDebugLogging()) {
				log.debug("WsdmWebLogicGenericHandler::element=" + headerElement);
			}
		} catch (SOAPException se) {
			log.error("WsdmWebLogicGenericHandler::processSOAPClientCorrelationId cannot set header " + se);
		}

	}

	private void processHTTPClientCorrelationId(MimeHeaders httpheaders, String correlationString) {
		String[] corid = httpheaders.getHeader("CorID");
		// When any CorID values exist, setHeader replaces the first and drops the rest, so one
		// CorID header carries the new id; otherwise one is added.
		if (corid != null && corid.length != 0) {
			httpheaders.setHeader("CorID", correlationString);
		} else {
			httpheaders.addHeader("CorID", correlationString);
		}

	}

	/**
	 * On the server side the incoming id is looked up first in the CorID MIME header, then in the
	 * SOAP header, and a fresh CorrelationId marks an entry point when neither holds one. On the
	 * client side a new id with an incremented sequence is made and sent out.
	 */
	private void processCorrelationId(WsdmMessageContext wsdmMessageContext, SOAPEnvelope envelope, MessageContext context) throws SOAPException {
		CorrelationId corrId;
		if (log.isDebugLogging()) {
			log.debug("WsdmWebLogicGenericHandler::processCorrelationId: observationType=" + wsdmMessageContext.getObservationType());
		}

		//client has sent a request...
		if (getObservationType() == WsdmHandlerUtil.SERVER_OBSERVATION_TYPE) {
			boolean correlationIdFound = false;
			if (WSMUtils.correlationHTTPReadEnabled()) {

				SOAPMessageContext jaxRpcSoapContext = (SOAPMessageContext) context;
				SOAPMessage soapMess = jaxRpcSoapContext.getMessage();
				MimeHeaders httpheader = soapMess.getMimeHeaders();
				if (httpheader != null) {
					String[] corid = httpheader.getHeader("CorID");
					if (corid != null && corid.length > 0) {
						if (corid.length > 1) {
							log.info("WsdmWeblogicGenericHandler:processCorrelationId: multiple Correlation ID values found, the first value will be used");
						}
						correlationIdFound = true;
						// With several CorID values, such as ["a", "b"], only "a" is used.
						String correlationId = corid[0];
						corrId = new CorrelationId(correlationId);
						wsdmMessageContext.setCorrelationId(correlationId);
					}
				} else {
					log.debug("WsdmJaxRpcHandler:processCorrelationId: Correlation ID over HTTP enabled but HTTP header is not available");
				}
			}
			// The SOAP header is read only when HTTP did not already supply an id, so HTTP wins
			// when both carry one.
			if (!correlationIdFound && WSMUtils.correlationSOAPReadEnabled()) {
				if (envelope == null) {
					log.error("WsdmJaxRpcHandler:processCorrelationId: Correlation ID over SOAP enabled but SOAP header is not available");
					return;
				}
				SOAPHeader header = envelope.getHeader();
				Name attrName = envelope.createName("CorID");

				if (header != null) {
					Iterator it = header.getChildElements();
					while (it.hasNext()) {
						Object childElement = it.next();
						if (childElement instanceof SOAPHeaderElement) {
							SOAPHeaderElement headerElement = (SOAPHeaderElement) childElement;
							String headerName = headerElement.getElementName().getLocalName();
							// Matches on local name only, so any prefix or namespace on the
							// element is accepted.
							if (headerName.equals("WSCorIDSOAPHeader")) {
								correlationIdFound = true;
								String correlationId = headerElement.getAttributeValue(attrName);
								if (log.isDebugLogging()) {
									log.debug("WsdmWebLogicGenericHandler::processCorrelationId: server correlationId=" + correlationId);
								}
								corrId = new CorrelationId(correlationId);
								wsdmMessageContext.setCorrelationId(correlationId);
								// cleanSOAPHeader may remove the element being iterated, so the
								// loop stops at the first match.
								cleanSOAPHeader(header, headerElement);
								break;
							}
						}
					}
				}
			}
			//no correlation id found, then we are in the entry point of the server
			if (!correlationIdFound) {
				corrId = new CorrelationId();
			}
		} else if (getObservationType() == WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE) {
			// outgoing client request: attach a new correlation id
			corrId = new CorrelationId();
			corrId.incrementSequenceId();
			// The name cache is filled from this context's operation name and namespace before
			// mapDependency runs.
			setNameCache(wsdmMessageContext.getOperationName(), wsdmMessageContext.getOperationNameSpace());

			if (log.isDebugLogging()) {
				log.debug("WsdmWebLogicGenericHandler processcorrelationid::operationname=" + wsdmMessageContext.getOperationName() + " operationnamespace=" + wsdmMessageContext.getOperationNameSpace());
			}
			mapDependency();
			String correlationString = corrId.getCurrentOutgoingCorrelationIdStrippedForHeader();
			processClientCorrelationId(wsdmMessageContext, envelope, correlationString, context);
		} else {
			log.error("WsdmWebLogicGenericHandler::processCorrelationId: observationType is not set");
		}
	}

	/**
	 * Always returns true so the handler chain goes on. A null message or a SOAPException while
	 * reading the envelope returns before the request is observed or stored.
	 */
	protected boolean weblogicHandleRequest(MessageContext context, WsdmMessageContext wsdmMessageContext, String operationNameSpace) {
		log.debug("WsdmWebLogicGenericHandler::weblogicHandleRequest");
		SOAPMessageContext jaxRpcSoapContext = (SOAPMessageContext) context;

		SOAPMessage soapMess = jaxRpcSoapContext.getMessage();
		// The request message is stored before the null check, so a null message is still recorded
		// on the context.
		wsdmMessageContext.setRequestSOAPMessage(soapMess);

		SOAPEnvelope se = null;
		SOAPPart sp = null;
		SOAPBody sb = null;
		try {
			if (log.isDebugLogging()) {
				log.debug("WsdmWebLogicGenericHandler::weblogicHandleRequest(...) soapMess = " + soapMess);
			}

			if (soapMess == null) {
				log.error("WsdmWebLogicHandler::weblogicHandleRequest: SoapMess is null");
				return true;
			}
			sp = soapMess.getSOAPPart();
			if (sp != null) {
				se = sp.getEnvelope();
			}
		} catch (SOAPException e) {
			log.error("WsdmWebLogicHandler::weblogicHandleRequest: failed to handle request: " + e);
			return true;
		}

		// sb is still null here; genericParse fetches the body from the envelope itself.
		genericParse(se, sb, wsdmMessageContext, operationNameSpace);

		// An empty namespace falls back to the port name, e.g. "" with port "OrderPort" becomes
		// "OrderPort".
		if (operationNameSpace == null || operationNameSpace.equals("")) {
			operationNameSpace = wsdmMessageContext.getPortName();
		}
		wsdmMessageContext.setOperationNameSpace(operationNameSpace);

		wsdmHandlerUtil.observeRequest(wsdmMessageContext);
		// The monitoring context is observed and attached before correlation handling, so a later
		// correlation failure does not undo either step.
		context.setProperty("WSDM_TRANSID", wsdmMessageContext);

		// Correlation is skipped entirely when no envelope could be read.
		if (se != null) {
			try {
				processCorrelationId(wsdmMessageContext, se, context);
			} catch (SOAPException e) {
				log.error("WsdmWebLogicHandler::weblogicHandleRequest: failed to handle request: " + e);
			}
		}

		return true;
	}

	private boolean wsdmHandleFault(MessageContext context) {
		// The correlation count is decremented before anything is checked, so it changes even when
		// the fault is not reported.
		CorrelationId corrId = new CorrelationId();
		int correlationCount = corrId.decrementCorrelationCount();
		WsdmMessageContext wsdmMessageContext = setupTransactionId(context);

		if (log.isDebugLogging()) {
			log.debug("WsdmWebLogicGenericHandler::wsdmHandleFault correlationCount=" + correlationCount);
			log.debug("WsdmWebLogicGenericHandler::wsdmHandleFault operationName= " + wsdmMessageContext.getOperationName());
		}

		// Without a non-empty namespace and operation name the fault is only logged; the name
		// cache and processSoapFault are skipped.
		if (wsdmMessageContext.getOperationNameSpace() == null || wsdmMessageContext.getOperationNameSpace().equals("")) {
			log.error("WsdmWebLogicGenericHandler::handleFault unable to get serviceName");
			return true;
		}
		if (wsdmMessageContext.getOperationName() == null || wsdmMessageContext.getOperationName().equals("")) {
			log.error("WsdmWebLogicGenericHandler::handleFault unable to get operationName");
			return true;
		}

		setNameCache(wsdmMessageContext.getOperationName(), wsdmMessageContext.getOperationNameSpace());

		SOAPMessageContext jaxRpcSoapContext = (SOAPMessageContext) context;
		SOAPMessage soapMess = jaxRpcSoapContext.getMessage();
		processSoapFault(soapMess, wsdmMessageContext);

		return true;
	}

	@Override
	protected WsdmMessageContext wsdmHandleResponse(MessageContext context) {
		// Like the fault path, every response decrements the correlation count before the
		// inherited response handling runs.
		CorrelationId corrId = new CorrelationId();
		int correlationCount = corrId.decrementCorrelationCount();

		if (log.isDebugLogging()) {
			log.debug("WsdmWebLogicGenericHandler wsdmHandleResponse correlationCount=" + correlationCount);
		}
		WsdmMessageContext wsdmMessageContext = super.wsdmHandleResponse(context);

		SOAPMessageContext jaxRpcSoapContext = (SOAPMessageContext) context;
		SOAPMessage soapMess = jaxRpcSoapContext.getMessage();
		// The response message is attached before observeResponse so the observation can see it.
		wsdmMessageContext.setResponseSOAPMessage(soapMess);

		wsdmHandlerUtil.observeResponse(wsdmMessageContext);
		return wsdmMessageContext;
	}

	@Override
	public boolean hasSOAPHeader(MessageContext context, String headerName) {
		SOAPEnvelope envelope = null;
		SOAPPart sp = null;
		boolean headerFound = false;

		SOAPMessageContext jaxRpcSoapContext = (SOAPMessageContext) context;
		SOAPMessage soapMess = jaxRpcSoapContext.getMessage();
		try {
			if (soapMess != null) {
				sp = soapMess.getSOAPPart();
				if (sp != null) {
					envelope = sp.getEnvelope();
					SOAPHeader header = envelope.getHeader();
					if (header != null) {
						Iterator it = header.examineHeaderElements("http://www.ca.com/apm");
						while (it.hasNext()) {
							SOAPHeaderElement headerElement = (SOAPHeaderElement) it.next();
							String hdrName = headerElement.getNodeName();
							if (hdrName.equals(headerName)) {
								headerFound = true;
								break;
							}
						}
					}
				}
			} else {
				log.error("WsdmWebLogicHandler::hasSOAPHeader: SoapMess is null");
			}
		} catch (SOAPException e) {
			log.error("WsdmWebLogicHandler::hasSOAPHeader: SoapMess is null");
		}
		return headerFound;
	}

	@Override
	public void addSOAPHeader(MessageContext context, String headerName) {
		SOAPEnvelope envelope = null;
		SOAPPart sp = null;

		SOAPMessageContext jaxRpcSoapContext = (SOAPMessageContext) context;
		SOAPMessage soapMess = jaxRpcSoapContext.getMessage();
		try {
			if (soapMess != null) {
				sp = soapMess.getSOAPPart();
				if (sp != null) {
					boolean headerFound = false;
					// hasSOAPHeader reads the message from the context again rather than using sp.
					headerFound = hasSOAPHeader(context, headerName);

					if (!headerFound) {
						envelope = sp.getEnvelope();
						SOAPHeader header = envelope.getHeader();
						if (header == null) {
							header = envelope.addHeader();
						}
						SOAPElement headerElement = header.addChildElement(headerName, "", "http://www.ca.com/apm");
						headerElement.addTextNode("WSDM_TRUE");
						headerElement.addAttribute(envelope.createName("actor", envelope.getPrefix(), envelope.getNamespaceURI()), "http://www.ca.com/apm");

						if (log.isDebugLogging()) {
							log.debug("WsdmWebLogicGenericHandler::addSOAPHeader: add actor attribute ... " + envelope.getPrefix() + "::" + envelope.getNamespaceURI() + "::" + "http://www.ca.com/apm");
						}
					} else {
						if (log.isDebugLogging()) {
							log.debug("WsdmWebLogicGenericHandler::addSOAPHeader: soap header found ... " + headerName);
						}
					}
				} else {
					log.debug("WsdmWebLogicGenericHandler::addSOAPHeader: soapMess.getSOAPPart() returns null.");
				}
			} else {
				log.error("WsdmWebLogicGenericHandler::addSOAPHeader: SoapMess is null");
			}
		} catch (SOAPException e) {
			log.error("WsdmWebLogicGenericHandler::addSOAPHeader: SOAPException while parsing SoapMess ... " + e);
		}
	}

	//removes the correlation header; subclasses may override to keep it
	protected void cleanSOAPHeader(SOAPHeader header, SOAPHeaderElement headerElement) {
		header.removeChild(headerElement);
	}

}
