/*
 * Observes outgoing SOAP calls as a client protocol in the SAP web services runtime. handleRequest
 * serializes the request and finds the operation element in the SOAP body. It fills a
 * WsdmMessageContext with the endpoint, port, local IP and operation, can add a correlation
 * header, reports the request, and stores the context in the property context under
 * "WSDM_TRANSID". handleResponse and handleFault read that context back, so they rely on
 * handleRequest having run for the same call. The response may be reparsed to look for a fault
 * element, and faults are spooled through the shared static WsdmHandlerUtil. Each handler logs and
 * swallows its errors and returns true, and the static WSNameCache is set from the operation
 * before each report.
 */
package com.dorratra.powerpack.webservices.handlers.netweaver.client;

import com.sap.engine.interfaces.webservices.client.ClientFeatureProvider;
import com.sap.engine.interfaces.webservices.runtime.ProtocolException;
import com.sap.engine.interfaces.webservices.runtime.component.ClientProtocolFactory;
import com.sap.engine.services.webservices.jaxrpc.wsdl2java.AbstractMessage;
import com.sap.engine.services.webservices.jaxrpc.wsdl2java.AbstractProtocol;
import com.sap.engine.services.webservices.jaxrpc.wsdl2java.ClientProtocolException;
import com.sap.engine.services.webservices.jaxrpc.wsdl2java.PropertyContext;
import com.sap.engine.services.webservices.jaxrpc.wsdl2java.soapbinding.ClientMimeMessage;
import com.sap.engine.services.webservices.jaxrpc.wsdl2java.soapbinding.ClientSOAPMessage;
import com.sap.engine.services.webservices.jaxrpc.wsdl2java.soapbinding.HTTPTransport;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSNameCache;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.handlers.WsdmLogger;
import com.dorratra.powerpack.webservices.handlers.WsdmMessageContext;
import com.dorratra.util.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Serves as both the per-call protocol and the factory that makes it; getName and getFeatures give
 * the runtime its protocol name and its single feature URI.
 */
public class WSDMClientProtocol implements AbstractProtocol,
		ClientProtocolFactory {

	/**
	 * The correlation header is an element with this local name in CORRELATION_NAMESPACE, and the
	 * id travels in the CORRELATION_ATTR_NAME attribute rather than as text.
	 */
	public static final String CORRELATION_ID_NAME = "WSCorIDSOAPHeader";
	public static final String CORRELATION_NAMESPACE = "http://www.ca.com/apm";
	public static final String CORRELATION_ATTR_NAME = "CorID";

	public static final String CORRELATION_ID_KEY = "CorIDForSOAPInvocation";

	public static final String WSDM_CLIENT_PROTOCOL = "WSDMClientProtocol";
	public static final String WSDM_CLIENT_FEATURE = "http://www.ca.com/wsdmclientfeature";
	public static final String SAP_J2EESERVER_VER = "19";

	/**
	 * Shared by every instance and set lazily by init, or by handleRequest if still null;
	 * handleResponse and reportFault use it without that check, so they depend on one of those
	 * having run.
	 */
	private static WsdmHandlerUtil wsdmHandlerUtil = null;
	/**
	 * Agent configuration key read in handleResponse; the default of true means responses are
	 * parsed for faults unless the property is set to false.
	 */
	public static final String WSDM_AGENT_PARSE_RESPONSE_SOAP = "com.dorratra.introscope.soa.parsesoap";
	private final static WsdmLogger log = new WsdmLogger();

	/**
	 * Ignores all three context arguments and returns a fresh instance on each call.
	 */
	public static Object getInstanceMethod(Object rpe, Object appSrvCtx,
			Object appWSContext) {
		return new WSDMClientProtocol();
	}

	public void init(PropertyContext propertycontext)
			throws ClientProtocolException {
		initWsdmHandlerUtil();
	}

	private void initWsdmHandlerUtil() {
		wsdmHandlerUtil = WsdmHandlerUtil.getWsdmHandlerUtil();
	}

	/**
	 * Does nothing when correlation is disabled; the sequence id is incremented before the
	 * outgoing id is read, so the header carries the id for this call. The observationType
	 * argument is not read here.
	 */
	private void processCorrelationId(int observationType,
			ClientSOAPMessage soapmessage) {
		if (!WSMUtils.correlationEnabled())
			return;
		try {

			CorrelationId corrId = new CorrelationId();
			corrId.incrementSequenceId();
			String correlationString = corrId
					.getCurrentOutgoingCorrelationIdStrippedForHeader();
			if (log.isDebugLogging())
				log.debug("WSDMClientProtocol.processCorrelationId() correlationId:"
						+ correlationString);
			// Header insertion has its own switch; when it is off, the id is still computed and
			// logged but the message is left unchanged.
			if (WSMUtils.correlationSOAPInsertionEnabled()) {
				Element header = soapmessage.createSoapHeader(
						CORRELATION_NAMESPACE, CORRELATION_ID_NAME);
				// The attribute must come from the header's own document to be attached to it,
				// which gives an element like WSCorIDSOAPHeader with CorID set to the stripped id.
				Attr attr = header.getOwnerDocument().createAttribute(
						CORRELATION_ATTR_NAME);
				attr.setValue(correlationString);
				header.setAttributeNode(attr);
				soapmessage.getHeaders().add(header);
			}
		} catch (Throwable e) {
			log.error("WSDMClientProtocol::processCorrelationId.Unable to processCorrelationId:"
					+ e);
			if (log.isDebugLogging()) {
				log.debug("WSDMClientProtocol::processCorrelationId.Unable to processCorrelationId:"
						+ WSMUtils.dumpStackTrace(e));
			}
		}
	}

	/**
	 * Writes the whole SOAP message into memory and decodes it with the platform default charset.
	 * Returns null if writing fails.
	 */
	private String getSOAPEnvelope(ClientSOAPMessage soapmessage) {
		String soapEnvelope = null;
		OutputStream outputStream = null;
		try {
			outputStream = new ByteArrayOutputStream();
			soapmessage.writeTo(outputStream);
			soapEnvelope = ((ByteArrayOutputStream) (outputStream)).toString();

		} catch (Throwable e) {
			log.error("WSDMClientProtocol::getSOAPEnvelope.Unable to getSOAPEnvelope:"
					+ e);
			if (log.isDebugLogging()) {
				log.debug("WSDMClientProtocol::getSOAPEnvelope.Unable to getSOAPEnvelope:"
						+ WSMUtils.dumpStackTrace(e));
			}
		} finally {
			try {
				// outputStream is assigned before anything can throw, so it is never null here;
				// closing a ByteArrayOutputStream has no effect on its contents.
				outputStream.close();
			} catch (Throwable e) {
				log.error("WSDMClientProtocol::getSOAPEnvelope.Unable to close the stream:"
						+ e);
				if (log.isDebugLogging()) {
					log.debug("Unable to close the stream"
							+ WSMUtils.dumpStackTrace(e));
				}
			}
		}
		return soapEnvelope;
	}

	public boolean handleRequest(AbstractMessage message,
			PropertyContext propertyContext) throws ClientProtocolException {

		WsdmMessageContext wsdmMessageContext = null;
		ClientSOAPMessage soapmessage = null;
		int observationType = WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE;
		try {
			// The "endpointUrl" of the "bindingConfig" sub-context becomes the service name and
			// also the fallback operation namespace.
			PropertyContext bindingConfigContext = propertyContext
					.getSubContext("bindingConfig");
			String endpoint = (String) bindingConfigContext
					.getProperty("endpointUrl");
			if (wsdmHandlerUtil == null) {
				initWsdmHandlerUtil();
			}
			soapmessage = ((ClientMimeMessage) message).getSOAPMessage();
			// The envelope is captured before processCorrelationId runs, so the recorded request
			// message never contains the correlation header.
			String reqSOAPMsg = getSOAPEnvelope(soapmessage);
			if (log.isDebugLogging())
				log.debug("WSDMClientProtocol.handleRequest:reqSOAPMsg is \n"
						+ reqSOAPMsg);

			Element soapBody = soapmessage.getSoapBody();
			// Skips whitespace text and other non-element children, so for a body holding a
			// newline and then ns:getQuote, the operation node is getQuote.
			Node operationNode = soapBody.getFirstChild();
			while (operationNode != null && operationNode.getNodeType() != Node.ELEMENT_NODE) {
				operationNode = operationNode.getNextSibling();
			}

			wsdmMessageContext = new WsdmMessageContext(WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE);
			wsdmMessageContext.setServiceName(endpoint);

			// The port name is the endpoint held by the HTTPTransport stored under
			// "transportInterface", which can differ from the configured endpointUrl.
			String endpointAddr = getHttpTransport(propertyContext).getEndpoint();
			wsdmMessageContext.setPortName(endpointAddr);

			String ipaddress = InetAddress.getLocalHost().getHostAddress();
			wsdmMessageContext.setRequestorLocation(ipaddress);

			wsdmMessageContext.setRequestMessage(reqSOAPMsg);
			wsdmMessageContext.setOperationName(operationNode.getLocalName());
			String operationNS = operationNode.getNamespaceURI();
			// If the operation element has no namespace (null or empty), the endpoint URL is used
			// instead; a body child urn:x:getQuote keeps "urn:x".
			operationNS = StringUtils.isEmpty(operationNS) ? endpoint
					: operationNS;
			wsdmMessageContext.setOperationNameSpace(operationNS);

			// Sets the static name cache before reporting; the later handlers set it again from
			// the stored context, not from the message.
			setNameCache(wsdmMessageContext.getOperationName(),
					wsdmMessageContext.getOperationNameSpace());

			processCorrelationId(observationType, soapmessage);

			wsdmHandlerUtil.observeRequest(wsdmMessageContext);
			// Stored only when every earlier step succeeds; after any exception nothing is stored,
			// and handleResponse and reportFault then skip this call.
			propertyContext.setProperty("WSDM_TRANSID", wsdmMessageContext);

		} catch (Throwable e) {
			log.error("WSDMClientProtocol::handleRequest.Unable to handleRequest:"
					+ e);
			if (log.isDebugLogging()) {
				log.debug("WSDMClientProtocol::handleRequest.Unable to handleRequest:"
						+ WSMUtils.dumpStackTrace(e));

			}
		}
		// Always returns true, even after an error, so monitoring never stops the call.
		return true;

	};

	public boolean handleResponse(AbstractMessage message,
			PropertyContext propertyContext) throws ClientProtocolException {
		WsdmMessageContext wsdmMessageContext = null;
		// The count is decremented before any checks, so it happens even for null or non-MIME
		// messages or when no context was stored.
		int correlationCount = new CorrelationId().decrementCorrelationCount();
		log.debug("WSDMClientProtocol handleResponse correlationCount="
				+ correlationCount);

		try {
			if (message != null) {
				boolean bIsMimeMsg = message instanceof ClientMimeMessage;
				boolean bParseSoapMsg = true;
				if (!bIsMimeMsg)
					return true; // we are not interested in any SOAP bindings
									// but HTTP.
				wsdmMessageContext = (WsdmMessageContext) propertyContext
						.getProperty("WSDM_TRANSID");
				// A missing context means the request was not observed, so no response or fault is
				// reported.
				if (wsdmMessageContext == null) {
					return true;
				}
				setNameCache(wsdmMessageContext.getOperationName(),
						wsdmMessageContext.getOperationNameSpace());

				getHttpTransport(propertyContext);
				// The response is reported before parsing, so a fault found below is spooled in
				// addition to the normal response observation.
				wsdmHandlerUtil.observeResponse(wsdmMessageContext);

				bParseSoapMsg = WSMUtils.getAgentConfiguration()
						.getBooleanProperty(WSDM_AGENT_PARSE_RESPONSE_SOAP,
								true);
				if (bParseSoapMsg) {
					WSMUtils.getLogger().debug(
							"Parsing SOAP response for faults");
					ClientMimeMessage msg = ((ClientMimeMessage) message);
					// 1000 bytes is only the initial capacity; the buffer grows to fit the whole
					// message.
					ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
					msg.getSOAPMessage().writeTo(baos); // get the SOAP
					wsdmMessageContext.setResponseMessage(baos.toString());

					if (WSMUtils.getLogger().isDebugEnabled())
						WSMUtils.getLogger().debug(
								"WSDMClientProtocol::handleResponse SOAP:"
										+ baos.toString());

					// The default factory is not namespace-aware, so node names keep their
					// prefixes, such as "soapenv:Fault". If the parser rejects the DOCTYPE
					// feature, entity expansion is turned off instead.
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						// SOAP messages carry no DOCTYPE
						dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException pce) {
						dbf.setExpandEntityReferences(false);
					}
					Document d = dbf
							.newDocumentBuilder().parse(
									new ByteArrayInputStream(baos.toByteArray(),
											0, baos.size()));
					// Searching from the document's children covers the whole tree: envelope,
					// header and body.
					if (hasFault(d.getChildNodes())) {
						WSMUtils
								.getLogger()
								.debug(
										"WSDMClientProtocol::handleResponse. Response has SoapFault");
						reportFault(propertyContext);

					}
				}// end of bParseSoapMsg

			}

		} catch (Exception e) {
			log.error("WSDMClientProtocol::handleResponse.Unable to handleResponse:"
					+ e);
			if (log.isDebugLogging()) {
				log.debug("WSDMClientProtocol::handleResponse.Unable to handleResponse:"
						+ WSMUtils.dumpStackTrace(e));

			}
		}

		return true;
	}

	/**
	 * Depth-first search that returns true at the first node whose name ends with "Fault". For
	 * example, "soapenv:Fault" and "env:Fault" both match, and so does any element named like
	 * "OrderFault" anywhere in the tree; a null list gives false.
	 */
	private boolean hasFault(NodeList nl) {
		if (nl != null) {
			int nLen = nl.getLength();
			for (int k = 0; k < nLen; k++) {
				Node el = nl.item(k);
				if ((el.getNodeName().endsWith("Fault"))
						|| hasFault(el.getChildNodes()))
					return true;
			} // end for loop
			return false;
		}
		return false;
	}

	/**
	 * Reports with a null fault code, the fixed string "SOAP Fault:" and an empty detail array;
	 * nothing happens when no context was stored for this call.
	 */
	private void reportFault(PropertyContext propertyContext)throws ProtocolException {
		String faultCode = null;
		String faultString = "SOAP Fault:";
		if(WSMUtils.getLogger().isDebugEnabled())
			WSMUtils.getLogger().debug("WSDMClientProtocol::reportFault");
		WsdmMessageContext wsdmMessageContext = (WsdmMessageContext) propertyContext
				.getProperty("WSDM_TRANSID");
		if(wsdmMessageContext!=null){
			setNameCache(wsdmMessageContext.getOperationName(),	wsdmMessageContext.getOperationNameSpace());
			String[] sarr = {};
			wsdmHandlerUtil.spoolFault(wsdmMessageContext,
					wsdmMessageContext.getOperationNameSpace(), faultCode,
					faultString, sarr);
		}
	}

	/**
	 * Reports a SOAP fault for the invocation stored in the property context.
	 */

	public boolean handleFault(AbstractMessage message,
			PropertyContext propertyContext) throws ClientProtocolException {
		// Decrements the correlation count as handleResponse does, then reports the fault; any
		// error is logged and true is still returned.
		int correlationCount = new CorrelationId().decrementCorrelationCount();
		log.debug("WSDMClientProtocol wsdmHandleFault correlationCount="
				+ correlationCount);

		try {
			reportFault(propertyContext);
		} catch (Throwable e) {
			log
					.error("WSDMClientProtocol::handleFault.Unable to handleFault:"
							+ e);
			if (log.isDebugLogging()) {
				log.debug("WSDMClientProtocol::handleFault.Unable to handleFault:"
						+ WSMUtils.dumpStackTrace(e));
			}
		}
		return true;
	}

	/**
	 * Claims every feature name, whatever the context.
	 */
	public boolean isFeatureImplemented(String featureName,
			PropertyContext property) {
		return true;
	}

	public String getName() {
		return WSDM_CLIENT_PROTOCOL;
	}

	public String[] getFeatures() {
		return new String[] { WSDM_CLIENT_FEATURE, };
	}

	/**
	 * Returns null only if the constructor throws.
	 */
	public ClientFeatureProvider newInstance() {
		try {
			return new WSDMClientProtocol();
		} catch (Throwable e) {
			log.error("WSDMClientProtocol::newInstance.Unable to newInstance:"
					+ e);
			if (log.isDebugLogging()) {
				log.debug("WSDMClientProtocol::newInstance.Unable to newInstance:"
						+ WSMUtils.dumpStackTrace(e));
			}
		}
		return null;

	}

	/**
	 * Reads the transport's response line by line, so line breaks are dropped from the returned
	 * text. reset() then returns the stream to its last mark so its content can be read again.
	 */
	private String getSOAPResponse(HTTPTransport transport) throws Exception {
		StringBuilder respSOAPMessage = new StringBuilder();
		InputStream respStream = transport.getResponseStream();
		BufferedReader bufRdr = new BufferedReader(
				new InputStreamReader(respStream));
		String str = null;
		while ((str = bufRdr.readLine()) != null) {
			respSOAPMessage.append(str);
		}
		respStream.reset();
		return respSOAPMessage.toString();
	}

	/**
	 * Returns null when "transportInterface" is absent; a value of another type fails the cast.
	 */
	private HTTPTransport getHttpTransport(PropertyContext ctx) {
		return (HTTPTransport) ctx.getProperty("transportInterface");
	}

	/**
	 * Compares local names only, so a header of the same name in any namespace counts. Any
	 * exception, including a message that is not a ClientMimeMessage, makes it return false.
	 */
	public boolean hasSOAPHeader(AbstractMessage message,
			PropertyContext propertyContext, String headerName) {
		boolean headerFound = false;
		ClientSOAPMessage soapmessage = null;

		try {

			if (log.isDebugLogging()) {

				log
						.debug("IN WSDMClientProtocol hasSOAPHeader-->Start Exec."
								+ headerName);
			}

			if (message != null && message instanceof ClientMimeMessage) {
				soapmessage = ((ClientMimeMessage) message).getSOAPMessage();
			}

			ArrayList headers = (ArrayList) soapmessage.getHeaders();
			for (Iterator it = headers.iterator(); it.hasNext();) {
				Element headerElement = (Element) it.next();
				String localHeaderName = headerElement.getLocalName();

				if (localHeaderName.equals(headerName)) {
					headerFound = true;
					if (log.isDebugLogging()) {
						log.debug("headerFound :"
								+ Boolean.valueOf(headerFound));
					}
					break;
				}
			}
		} catch (Throwable e) {
			log.error("WSDMClientProtocol::hasSOAPHeader.Unable to hasSOAPHeader:"
					+ e);
			if (log.isDebugLogging()) {
				log.debug("WSDMClientProtocol::hasSOAPHeader.Unable to hasSOAPHeader:"
						+ WSMUtils.dumpStackTrace(e));
			}
		}
		return headerFound;
	}

	/**
	 * Adds nothing when hasSOAPHeader finds the name; otherwise it appends an element in the same
	 * namespace as the correlation header, with the text "WSDM_TRUE".
	 */
	public void addSOAPHeader(AbstractMessage message,
			PropertyContext propertyContext, String headerName) {
		ClientSOAPMessage soapmessage = null;
		try {
			if (log.isDebugLogging()) {
				log
						.debug("IN WSDMClientProtocol addSOAPHeader.:"
								+ headerName);

			}

			if (hasSOAPHeader(message, propertyContext, headerName)) {
				if (log.isDebugLogging()) {
					log.debug("headerFound.");
					log.debug("Returning.");
					log.debug("End exec IN WSDMClientProtocol addSOAPHeader");
				}
				return;
			}

			if (log.isDebugLogging()) {
				log.debug("Header not found");
				log.debug("Adding Header:" + headerName);
			}

			if (message != null && message instanceof ClientMimeMessage) {
				soapmessage = ((ClientMimeMessage) message).getSOAPMessage();
			}
			Element header = soapmessage.createSoapHeader(
					"http://www.ca.com/apm", headerName);

			Text content = header.getOwnerDocument().createTextNode(
					"WSDM_TRUE");
			header.appendChild(content);
			soapmessage.getHeaders().add(header);

			if (log.isDebugLogging()) {
				log.debug("IN WSDMClientProtocol addSOAPHeader-->End Exec");

			}
		} catch (Throwable e) {
			log.error("WSDMClientProtocol::addSOAPHeader.Unable to addSOAPHeader:"
					+ e);
			if (log.isDebugLogging()) {
				log.debug("WSDMClientProtocol::addSOAPHeader.Unable to addSOAPHeader:"
						+ WSMUtils.dumpStackTrace(e));
			}
		}
	}

	/**
	 * Both values go into static WSNameCache state, so each call replaces what the previous
	 * operation left there.
	 */
	public void setNameCache(String operationName, String namespace) {
		WSNameCache.setOperationName(operationName);
		WSNameCache.setNamespaceURI(namespace);
	}

}
