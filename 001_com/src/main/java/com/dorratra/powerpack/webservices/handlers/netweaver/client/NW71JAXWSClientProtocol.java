/*
 * Acts as a client-side protocol hook that records monitoring observations for outgoing web
 * service calls and the responses and faults that come back. handleRequest builds a
 * WsdmMessageContext from the call's service and operation data, may add a correlation header to
 * the SOAP request, reports the request, and stores the context in the dynamic context under
 * "WSDM_TRANSID". handleResponse and handleFault read that context back, so they only report when
 * handleRequest has stored it for the same call. handleFault also re-parses the raw fault message
 * to pull out its code, string and detail entries. All instances share one static WsdmHandlerUtil,
 * and each handler catches and logs its own failures.
 */
package com.dorratra.powerpack.webservices.handlers.netweaver.client;

import com.sap.engine.interfaces.webservices.runtime.MessageException;
import com.sap.engine.interfaces.webservices.runtime.ProtocolException;
import com.sap.engine.lib.xml.parser.handlers.INamespaceHandler;
import com.sap.engine.lib.xml.parser.helpers.CharArray;
import com.sap.engine.lib.xml.parser.tokenizer.XMLTokenReaderImpl;
import com.sap.engine.services.webservices.espbase.client.bindings.ClientConfigurationContext;
import com.sap.engine.services.webservices.espbase.client.bindings.ClientServiceContext;
import com.sap.engine.services.webservices.espbase.mappings.OperationMapping;
import com.sap.engine.services.webservices.espbase.messaging.MIMEMessage;
import com.sap.engine.services.webservices.espbase.messaging.SOAPHeaderList;
import com.sap.engine.services.webservices.espbase.messaging.SOAPMessage;
import com.sap.engine.services.webservices.espbase.messaging.impl.SOAPMessageImpl;
import com.sap.engine.services.webservices.jaxrpc.handlers.JAXRPCHandlersEngine;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSNameCache;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.handlers.WsdmLogger;
import com.dorratra.powerpack.webservices.handlers.WsdmMessageContext;
import com.dorratra.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.Detail;
import javax.xml.soap.DetailEntry;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class NW71JAXWSClientProtocol
{
	/**
	 * Together with CORRELATION_NAMESPACE this local name forms the QName of the header element
	 * added in processCorrelationId, and CORRELATION_ATTR_NAME is the attribute that carries the
	 * id string.
	 */
	public static final String CORRELATION_ID_NAME = "WSCorIDSOAPHeader";
	public static final String CORRELATION_NAMESPACE = "http://www.vendor.example/apm";
	public static final String CORRELATION_ATTR_NAME = "CorID";
	public static final String CORRELATION_ID_KEY = "CorIDForSOAPInvocation";
	/**
	 * Returned by getName as this protocol's name.
	 */
	public static final String WSDM_CLIENT_PROTOCOL = "WSDMClientProtocol" ;
	/**
	 * The only entry in the array built by getFeatures.
	 */
	public static final String WSDM_CLIENT_FEATURE = "http://www.vendor.example/wsdmclientfeature" ;
	public static final String SAP_J2EESERVER_VER = "19" ;
	/**
	 * Static, so every instance shares it; it is set by init or lazily by handleRequest, and
	 * handleResponse and handleFault use it without a null check.
	 */
	private static WsdmHandlerUtil wsdmHandlerUtil = null;
	private static final WsdmLogger log = new WsdmLogger();
	
	/**
	 * Ignores all three arguments and builds a new instance on each call; instances still share
	 * the static handler util.
	 */
	public static Object getInstanceMethod(Object rpe, Object appSrvCtx, Object appWSContext) {
		return new NW71JAXWSClientProtocol() ;
	}
	
	public void init() {		
		initWsdmHandlerUtil();
	}
		
	private void initWsdmHandlerUtil() {
		wsdmHandlerUtil = WsdmHandlerUtil.getWsdmHandlerUtil();
	}

	/**
	 * Returns at once when correlation is disabled. Otherwise it advances a new CorrelationId's
	 * sequence and takes its header string. The header is added only when SOAP insertion is also
	 * enabled. Any Throwable is logged and swallowed, so the request goes on without the header.
	 */
	private void processCorrelationId(int observationType, SOAPMessage soapmessage)
	{
		if (!WSMUtils.correlationEnabled())
		{
			return;
		}

		try
		{
			CorrelationId corrId=new CorrelationId();
			corrId.incrementSequenceId();
			String correlationString = corrId.getCurrentOutgoingCorrelationIdStrippedForHeader();
			if (log.isDebugLogging()){
				log.debug("NW71JAXWSClientProtocol.processCorrelationId() correlationId:" + correlationString);
			}
			//Add the correlation id into the outgoing SOAP request.
			{
				if (WSMUtils.correlationSOAPInsertionEnabled()) {

					//add the new correlation ID
					Element header=(Element)soapmessage.getSOAPHeaders().createHeader(new QName(CORRELATION_NAMESPACE,CORRELATION_ID_NAME));
					
					// The attribute is created through the header's own document so it can be
					// attached to that element.
					Attr attr=header.getOwnerDocument().createAttribute(CORRELATION_ATTR_NAME);
					attr.setValue(correlationString);
					header.setAttributeNode(attr);
					soapmessage.getSOAPHeaders().addHeader(header);
				}
			}
		}
		catch (Throwable e)
		{
			log.error("NW71JAXWSClientProtocol::processCorrelationId.Unable to processCorrelationId:" + e);
			if (log.isDebugLogging()) {
				log.debug("NW71JAXWSClientProtocol::processCorrelationId.Unable to processCorrelationId:" + WSMUtils.dumpStackTrace(e));
			}
		}
	}

	/**
	 * Serializes the whole message into memory and converts it with the platform default charset;
	 * returns null if writing fails.
	 */
	private String getSOAPEnvelope( SOAPMessage soapmessage )
	{
		String strWSDMSOAPEnvelopeReq = null;
		OutputStream ostrm = null ;
		try
		{
			ostrm = new ByteArrayOutputStream();
			soapmessage.writeTo( ostrm );

			strWSDMSOAPEnvelopeReq = ostrm.toString();
		}
		catch (Throwable e)
		{
			log.error("NW71JAXWSClientProtocol::getSOAPEnvelope.Unable to getSOAPEnvelope:" + e);
			if (log.isDebugLogging()) {
				log.debug("NW71JAXWSClientProtocol::getSOAPEnvelope.Unable to getSOAPEnvelope:" + WSMUtils.dumpStackTrace(e));
			}
		}
		finally{
			try
			{
				ostrm.close();
			}
			catch ( Throwable e )
			{
				log.error("WSDMClientProtocol::getSOAPEnvelope.Unable to close the stream:" + e);
				if (log.isDebugLogging()) {
					log.debug("Unable to close the stream" + WSMUtils.dumpStackTrace(e));
				}
			}
		}
		return strWSDMSOAPEnvelopeReq ;
	}
	
	/**
	 * Gathers the call's names, reports the request and stores the context for the later response
	 * or fault handler; any Throwable is logged instead of being thrown.
	 */
	public int handleRequest(ClientConfigurationContext _ctx) throws ProtocolException, MessageException {
		WsdmMessageContext wsdmMessageContext = null;
		
		try {						
			ClientConfigurationContext ctx = _ctx;
			String opName = ctx.getOperationName();
			ClientServiceContext svcCtx = ctx.getServiceContext();
			QName svcQName = svcCtx.getServiceName();
			String svcNameSpaceURI = svcQName.getNamespaceURI();
			String svcName = svcQName.getLocalPart();
			// A message that is not a MIMEMessage throws ClassCastException here, which lands in
			// the catch, so no context is stored for this call.
			MIMEMessage soapMessage = (MIMEMessage) ctx.getMessage();
			
			// The operation is looked up by its Java name, and its "InputNamespace" property may
			// be empty, which is handled further down.
			OperationMapping opMapping = ctx.getStaticContext().getInterfaceData().getOperationByJavaName(ctx.getOperationName());
			String operationNamespace = (String) opMapping.getProperty("InputNamespace");
			StringBuilder resp = new StringBuilder();
			SOAPHeaderList headerList = soapMessage.getSOAPHeaders();
			
			// The string forms of all request headers are concatenated only to build the debug
			// text below.
			if(headerList != null){
				Element headers[] = headerList.getHeaders();
				for(int i=0; i<headers.length; i++){
					Element headerElement = headers[i];
					headerElement.getLocalName();
					resp.append(headerElement.toString());
					
				}
			}
			String reqMsg = resp.toString();
			log.debug("NW71JAXWSClientProtocol.handleRequest():reqMsg:\n"+reqMsg);
			
			if(wsdmHandlerUtil == null){
				initWsdmHandlerUtil();
			}			
			wsdmMessageContext = new WsdmMessageContext(WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE);
						
			// Namespace and local part are joined with no separator, e.g. "urn:x" and "Svc" give
			// "urn:xSvc", while the port name gets the namespace alone.
			wsdmMessageContext.setServiceName(svcNameSpaceURI + svcName);
			wsdmMessageContext.setPortName(svcNameSpaceURI);
			// A failed local host lookup throws into the catch and skips the rest of the
			// observation.
			wsdmMessageContext.setRequestorLocation(InetAddress.getLocalHost().getHostAddress());			
			wsdmMessageContext.setOperationName(opName);
			String operationNS = operationNamespace;
			// An empty InputNamespace falls back to the service namespace, e.g. "" with service
			// namespace "urn:x" gives "urn:x".
			operationNS = StringUtils.isEmpty(operationNS) ? svcNameSpaceURI: operationNS;
			wsdmMessageContext.setOperationNameSpace(operationNS);			
			setNameCache(wsdmMessageContext.getOperationName(), wsdmMessageContext.getOperationNameSpace());			
			// The correlation header is added before observeRequest runs and before the context is
			// stored.
			processCorrelationId(2,soapMessage);						
			wsdmHandlerUtil.observeRequest(wsdmMessageContext);
			// handleResponse and handleFault look the context up again under this same key.
			ctx.getDynamicContext().setProperty("WSDM_TRANSID", wsdmMessageContext);		
									
		}catch (Throwable e) {						
			WSMUtils.getLogger().debug("NW71JAXWSClientProtocol::handleRequest.Unable to handleRequest:" + e);
			log.error("NW71JAXWSClientProtocol::handleRequest.Unable to handleRequest:" + e);
			if (log.isDebugLogging()) {
				log.debug("NW71JAXWSClientProtocol::handleRequest.Unable to handleRequest:" + WSMUtils.dumpStackTrace(e));
			}
		}
		// Every path returns 1, including after a caught failure.
		return 1;
	}

	/**
	 * Decrements the correlation count first, on every call, before any of the early returns
	 * below.
	 */
	public int handleResponse(ClientConfigurationContext _ctx) throws ProtocolException {			
		WsdmMessageContext wsdmMessageContext = null;
		
		int correlationCount = new CorrelationId().decrementCorrelationCount();
		log.debug("WSDMClientProtocol handleResponse correlationCount=" + correlationCount);
		WSMUtils.getLogger().debug("NW71JAXWSClientProtocol::handleResponse");
		
		try {
			ClientConfigurationContext ctx = _ctx;
						
			Object msg = ctx.getMessage();
			if(msg == null || !(msg instanceof MIMEMessage)){
				return 1;
			}
			MIMEMessage message = (MIMEMessage) msg;
			// Null when handleRequest did not reach the point where it stores the context.
			wsdmMessageContext = (WsdmMessageContext) ctx.getDynamicContext().getProperty("WSDM_TRANSID");
			if(wsdmMessageContext == null){
				return 1;
			} 
			
			// Puts the request's operation name and namespace back into the name cache before the
			// response is reported.
			setNameCache(wsdmMessageContext.getOperationName(), wsdmMessageContext.getOperationNameSpace());						
			wsdmHandlerUtil.observeResponse(wsdmMessageContext);			
			
		}catch (Exception e) {
			log.error("NW71JAXWSClientProtocol::handleResponse.Unable to handleResponse:" + e);
			if (log.isDebugLogging()) {
				log.debug("NW71JAXWSClientProtocol::handleResponse.Unable to handleResponse:" + WSMUtils.dumpStackTrace(e));
			}
		}

		return 1;
	}

	/**
	 * Reports a fault by rebuilding the raw message as a javax.xml.soap message and reading its
	 * fault parts. Like handleResponse, it decrements the correlation count unconditionally.
	 */
	public int handleFault(ClientConfigurationContext _ctx) throws ProtocolException {		
		WSMUtils.getLogger().debug("NW71JAXWSClientProtocol::handleFault");
		
		int correlationCount = new CorrelationId().decrementCorrelationCount();
		log.debug("WSDMClientProtocol wsdmHandleFault correlationCount=" + correlationCount);
				
		WsdmMessageContext wsdmMessageContext = null;
		MIMEMessage rawMessage = null;
		String faultCode = null;
		// When the body holds no fault, spoolFault receives a null code, this single-space string
		// and an empty detail array.
		String faultString = " ";
		
		try {
			ClientConfigurationContext ctx = _ctx;					
						
			wsdmMessageContext = (WsdmMessageContext)ctx.getDynamicContext().getProperty("WSDM_TRANSID");
			setNameCache(wsdmMessageContext.getOperationName(), wsdmMessageContext.getOperationNameSpace());			
			rawMessage = (MIMEMessage) ctx.getMessage();
			// Only SOAPMessageImpl messages are parsed; any other type is just logged.
			if(rawMessage != null && rawMessage instanceof SOAPMessageImpl){
				SOAPMessageImpl msg = (SOAPMessageImpl) rawMessage;			
				ByteArrayOutputStream baos = new ByteArrayOutputStream();				
				msg.writeTo(baos);
				// The serialized bytes become the response message text (default charset) and are
				// reused for the parse below.
				wsdmMessageContext.setResponseMessage( baos.toString() );
				
				javax.xml.soap.SOAPMessage resultMsg =  JAXRPCHandlersEngine.createMessage();
				// Headers are copied into the new message only when the raw message has at least
				// one.
				if(msg.getSOAPHeaders().size() > 0){
					SOAPHeader sHeader = resultMsg.getSOAPHeader();
					initSOAPHeader(sHeader, msg.getSOAPHeaders());
				}
				SOAPElement soapBody = resultMsg.getSOAPBody();

				// Re-parse the serialized message into the body of a javax.xml.soap message
				XMLTokenReaderImpl reader = new XMLTokenReaderImpl(new ByteArrayInputStream(baos.toByteArray(), 0,	baos.size()));
				reader.begin();				
				// The envelope's built-in prefix bindings are registered before reading so that
				// prefixed names in the serialized message resolve.
				addEnvelopePrefixesInReader(reader.getNamespaceHandler(), msg.getBuiltInEnvNamespaceMap());
				// When the first token code is 6, no DOM is built and the body stays empty, so
				// hasFault below is false.
				if(reader.next() != 6) {					
					reader.getDOMRepresentation(soapBody);
					
				}else{
					WSMUtils.getLogger().debug("NW71JAXWSClientProtocol::handleFault has error reading soap fault message");
				}
				
				SOAPBody body = resultMsg.getSOAPBody();
				String[] sarr = new String[0];

				if(body.hasFault()){
					WSMUtils.getLogger().debug("NW71JAXWSClientProtocol::handleFault : has fault");					
					SOAPFault fault = resultMsg.getSOAPBody().getFault();										
					faultCode =  fault.getFaultCode();
					faultString = fault.getFaultString();
					Detail detail = fault.getDetail();
					if(detail != null){
						Iterator ir = detail.getDetailEntries();
						ArrayList detailList = new ArrayList();
						while(ir.hasNext()){					
							// Each detail entry contributes its text value, in iteration order.
							detailList.add(((DetailEntry)ir.next()).getValue());
						}
						sarr = (String[])detailList.toArray(new String[0]);
					}
				}							
				WSMUtils.getLogger().debug("NW71JAXWSClientProtocol::calling WSDMHandlerUtil.spoolFault");			
				// Called whether or not a fault was found in the body.
				wsdmHandlerUtil.spoolFault(wsdmMessageContext, wsdmMessageContext.getOperationNameSpace(), faultCode, faultString, sarr);							
									
			}else{
				WSMUtils.getLogger().debug("NW71JAXWSClientProtocol::handleFault. Message is not SOAPMessageImpl!!!");
			}						
		}catch(Exception e){
			WSMUtils.getLogger().error("NW71JAXWSClientProtocol::handleFault.Unable to handleFault:" + WSMUtils.dumpStackTrace(e));						
			log.error("NW71JAXWSClientProtocol::handleFault.Unable to handleFault:" + e);
			if (log.isDebugLogging()) {
				log.debug("NW71JAXWSClientProtocol::handleFault.Unable to handleFault:" + WSMUtils.dumpStackTrace(e));
			}			
		}
		return 1 ;
	}


	public String getName() {
		return WSDM_CLIENT_PROTOCOL;
	}

	public String[] getFeatures() {
		return new String[]{WSDM_CLIENT_FEATURE};
	}
	
	/**
	 * Both values go into WSNameCache's static setters; every observe and spool call in this class
	 * is preceded by a call here.
	 */
	public void setNameCache(String operationName, String namespace){
		WSNameCache.setOperationName(operationName);
		WSNameCache.setNamespaceURI(namespace);
	}
	
	/**
	 * Keys are namespace URIs and values are prefixes, e.g. key "urn:a" with value "p" binds
	 * prefix p to urn:a.
	 */
	private static void addEnvelopePrefixesInReader(INamespaceHandler nsHandler, Map envMap){		
		Iterator itr = envMap.keySet().iterator();		
		while(itr.hasNext()){			
			String prefNS = (String)itr.next();
			String pref = (String)envMap.get(prefNS);
			nsHandler.add(new CharArray(pref), new CharArray(prefNS));			
		}		
	}
	
	/**
	 * Each header is deep-copied into the target header's document with importNode, because a DOM
	 * node from another document cannot be appended directly.
	 */
	private static void initSOAPHeader(SOAPHeader soapHeader, SOAPHeaderList hList) throws SOAPException {
		Element[] hElems = hList.getHeaders();
		for (int i = 0; i < hElems.length; i++) {
		    Element hEl = hElems[i];		    
		    Element importedHEl = (Element)soapHeader.getOwnerDocument().importNode(hEl, true);		    
		    soapHeader.appendChild(importedHEl);		    
		}
	}	

}
