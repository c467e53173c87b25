/*
 * Observes SOAP traffic as a JAX-WS handler. handleMessage uses the outbound flag and the concrete
 * class to pick the request or response path. Each path fills a WsdmMessageContext and passes it
 * to the shared WsdmHandlerUtil (observeRequest, observeResponse or spoolFault). The request path
 * first reads or writes a correlation-id header element, then fills in port, requestor and, if
 * needed, service and operation names parsed from the body. That context is stored in the
 * SOAPMessageContext under KEY_TRANS_ID so that response and fault handling for the same exchange
 * can find it. The observation type and wsdmHandlerUtil are set only by wsdmInit, which
 * handleMessage runs lazily while the type is still 0.
 */
package com.dorratra.powerpack.webservices.handlers.weblogic10;

import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSNameCache;
import com.dorratra.powerpack.webservices.handlers.SimpleServiceDeserializer;
import com.dorratra.powerpack.webservices.handlers.WsdmGenericHandler;
import com.dorratra.powerpack.webservices.handlers.WsdmHandlerUtil;
import com.dorratra.powerpack.webservices.handlers.WsdmLogger;
import com.dorratra.powerpack.webservices.handlers.WsdmMessageContext;
import com.dorratra.util.properties.IndexedProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.soap.Detail;
import javax.xml.soap.DetailEntry;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.xml.sax.SAXException;

public class WsdmJAXWSHandler implements SOAPHandler<SOAPMessageContext>
{
	/**
	 * Local name of the header element. setCorrelationIdInHeader writes it on the client side, and
	 * processCorrelationId matches incoming header children against it on the server side.
	 */
	public static final String CORRELATION_ID_NAME = "WSCorIDSOAPHeader";
	
    /**
     * Namespace URI given to the correlation header element, which is also declared as that
     * element's default namespace.
     */
    public static final String CORRELATION_NAMESPACE = "http://www.ca.com/apm";
    
    /**
     * Unqualified attribute on the correlation header element that carries the id string, both
     * when written and when read.
     */
    public static final String CORRELATION_ATTR_NAME = "CorID";

	public static final String CORRELATION_ID_KEY = "CorIDForSOAPInvocation";

	/**
	 * Client and server observation types as strings; setObservationType(String) parses them to 2
	 * and 1 when wsdmInit passes them in.
	 */
	public static final String kWSDMClientObservationType = "2";

	public static final String kWSDMServerObservationType = "1";
	
	/**
	 * Obtained from WsdmHandlerUtil.getWsdmHandlerUtil() in wsdmInit and null before that; every
	 * observe and spool call in this class goes through it.
	 */
	public WsdmHandlerUtil wsdmHandlerUtil = null;
	
	/**
	 * 0 means "not initialised yet", which makes handleMessage run wsdmInit. The getter and
	 * setters synchronize on the current boxed value.
	 */
	private Integer observationType = 0;


	/**
	 * Key under which processRequestSOAP stores the request's WsdmMessageContext;
	 * wsdmHandleResponse and setupTransactionId read it back from the same SOAPMessageContext.
	 */
	protected static final String KEY_TRANS_ID = "WSDM_TRANSID";
	
	/**
	 * Each short name below is paired with a full property key; getWSDMHandlerConfig maps the full
	 * key to the short name.
	 */
	private static final String kWaitPeriodWSDMHandlerProperty = "waitPeriod";

	private static final String kWaitPeriodWSDMHandlerPropertyKey = "com.dorratra.powerpack.SOA.waitPeriod";

	private static final String kQueueSizeMinWSDMHandlerProperty = "queueSizeMin";

	private static final String kQueueSizeMinWSDMHandlerPropertyKey = "com.dorratra.powerpack.SOA.queueSizeMin";

	private static final String kQueueSizeMaxWSDMHandlerProperty = "queueSizeMax";

	private static final String kQueueSizeMaxWSDMHandlerPropertyKey = "com.dorratra.powerpack.SOA.queueSizeMax";

	private static final String kBlockUnknownWSDMHandlerProperty = "blockUnknown";

	private static final String kBlockUnknownWSDMHandlerPropertyKey = "com.dorratra.powerpack.SOA.blockUnknown";

	private static final String kLogSoapWSDMHandlerProperty = "logSoap";

	private static final String kLogSoapWSDMHandlerPropertyKey = "com.dorratra.powerpack.SOA.logSoap";

	private static final String kScopeWSDMHandlerProperty = "scope";

	private static final String kScopeWSDMHandlerPropertyKey = "com.dorratra.powerpack.SOA.scope";

	private static final String kRelInofPingSecondsWSDMHandlerProperty = "relInfoPingSeconds";

	private static final String kRelInofPingSecondsWSDMHandlerPropertyKey = "com.dorratra.powerpack.SOA.relInfoPingSeconds";

	private static final String kAutoDiscoverWSDMHandlerProperty = "autoDiscover";

	private static final String kAutoDiscoverWSDMHandlerPropertyKey = "com.dorratra.powerpack.SOA.autoDiscover";

	private static final String kSendSoapWSDMHandlerProperty = "sendSoap";

	private static final String kSendSoapWSDMHandlerPropertyKey = "com.dorratra.powerpack.SOA.sendSoap";

	private static final String kAgentOnlyWSDMHandlerProperty = "SOAManagerCore";

	private static final String kAgentOnlyWSDMHandlerPropertyKey = "com.dorratra.powerpack.SOA.SOAManagerCore";

	/**
	 * Has no full-key counterpart and is not copied by getWSDMHandlerConfig.
	 */
	private static final String kObservationTypeWSDMHandlerProperty = "observationType";

	private static final String kSoapMessageSizeWSDMHandlerProperty = "soapMessageSize";

	private static final String kSoapMessageSizeWSDMHandlerPropertyKey = "com.dorratra.powerpack.SOA.soapMessageSize";
	
	void init()
	{
	}
	
	public void mapDependency()
	{
	}

	/**
	 * Any Throwable from initialisation is logged and swallowed, so a bad observer type never
	 * escapes; the stack trace is dumped only with debug logging on.
	 */
	void init(String observerType)
	{
		log.debug("WsdmJAXWSHandler::init: observertype=" + observerType);
		try
		{
			wsdmInit(observerType);
		}
		catch (Throwable e)
		{
			log.error("WsdmJAXWSHandler::init: " + e);
			if (log.isDebugLogging())
				log.debug("WsdmJAXWSHandler::init: " + WSMUtils.dumpStackTrace(e));
		}
	}
	
	/**
	 * The type is set before the helper is fetched. setObservationType(String) catches its own
	 * parse errors, so the helper is assigned even when the string is not a number; the type then
	 * stays 0 and handleMessage retries initialisation.
	 */
	private void wsdmInit(String observerType)
	{
		log.debug("WsdmJAXWSHandler::wsdminit observertype=" + observerType);
		
		setObservationType(observerType);
		wsdmHandlerUtil = WsdmHandlerUtil.getWsdmHandlerUtil();
	}
	
	/**
	 * Compares exact class names, so a subclass of the client handler does not match and is
	 * initialised as a server.
	 */
	private void wsdmInit() {
		String className = this.getClass().getName();

		// Only the client handler class is given the client type "2"; every other class is treated
		// as a server ("1").
		if (className.equals(WsdmClientJAXWSHandler.class.getName())) 
		{
			wsdmInit(kWSDMClientObservationType);
		} 
		else
		{
			wsdmInit(kWSDMServerObservationType);
		}
	}
	
	void destroy()
	{
	}
	
	@Override
	public void close(MessageContext messageContext)
	{
	}
	
	/**
	 * Copies each of the eleven recognised properties that is present into a table keyed by its
	 * short name; missing properties are left out. For example,
	 * com.dorratra.powerpack.SOA.waitPeriod=30 yields "waitPeriod" -> "30". The null checks also
	 * matter because Hashtable rejects null values.
	 */
	private static Hashtable<String, String> getWSDMHandlerConfig(IndexedProperties props)
	{
		Hashtable<String, String> config = new Hashtable<String, String>();
		String value;

		if ((value = props.getProperty(kWaitPeriodWSDMHandlerPropertyKey)) != null)
		{
			config.put(kWaitPeriodWSDMHandlerProperty, value);
		}
		if ((value = props.getProperty(kQueueSizeMinWSDMHandlerPropertyKey)) != null)
		{
			config.put(kQueueSizeMinWSDMHandlerProperty, value);
		}
		if ((value = props.getProperty(kQueueSizeMaxWSDMHandlerPropertyKey)) != null)
		{
			config.put(kQueueSizeMaxWSDMHandlerProperty, value);
		}
		if ((value = props.getProperty(kBlockUnknownWSDMHandlerPropertyKey)) != null)
		{
			config.put(kBlockUnknownWSDMHandlerProperty, value);
		}
		if ((value = props.getProperty(kLogSoapWSDMHandlerPropertyKey)) != null)
		{
			config.put(kLogSoapWSDMHandlerProperty, value);
		}
		if ((value = props.getProperty(kScopeWSDMHandlerPropertyKey)) != null)
		{
			config.put(kScopeWSDMHandlerProperty, value);
		}
		if ((value = props.getProperty(kRelInofPingSecondsWSDMHandlerPropertyKey)) != null)
		{
			config.put(kRelInofPingSecondsWSDMHandlerProperty, value);
		}
		if ((value = props.getProperty(kAutoDiscoverWSDMHandlerPropertyKey)) != null)
		{
			config.put(kAutoDiscoverWSDMHandlerProperty, value);
		}
		if ((value = props.getProperty(kSendSoapWSDMHandlerPropertyKey)) != null)
		{
			config.put(kSendSoapWSDMHandlerProperty, value);
		}
		if ((value = props.getProperty(kAgentOnlyWSDMHandlerPropertyKey)) != null)
		{
			config.put(kAgentOnlyWSDMHandlerProperty, value);
		}
		if ((value = props.getProperty(kSoapMessageSizeWSDMHandlerPropertyKey)) != null)
		{
			config.put(kSoapMessageSizeWSDMHandlerProperty, value);
		}

		return config;
	}
	
	/**
	 * A null header adds nothing. A SOAPException is logged and not rethrown, so the message goes
	 * on without the id.
	 */
	private void setCorrelationIdInHeader(SOAPHeader header, String correlationId, Name attrName)
	{
	    try
        {
    	    if (header != null)
	        {
    	    	// Empty prefix, so the element is unprefixed and bound to CORRELATION_NAMESPACE by
    	    	// the default namespace declaration added below.
    	    	SOAPElement headerElement = header.addChildElement(CORRELATION_ID_NAME, "", CORRELATION_NAMESPACE);
    	    			
	    	    headerElement.addAttribute(attrName, correlationId);	            			 
	            headerElement.addNamespaceDeclaration("", CORRELATION_NAMESPACE);
	        }            
        }
        catch (SOAPException se)
        {
        	log.error("WsdmJAXWSHandler::setCorrelationIdInHeader cannot set header " + se);
			if (log.isDebugLogging())
				log.debug("WsdmJAXWSHandler::setCorrelationIdInHeader: " + WSMUtils.dumpStackTrace(se));
        }
	}
	
	/**
	 * Every path returns true, including the error path, so this handler never halts the handler
	 * chain.
	 */
	@Override
	public boolean handleMessage(SOAPMessageContext soapMessageContext)
	{
		try
		{
			if (log.isDebugLogging())
			log.debug("In Handle Message " + this.getClass().getName());
			
			if (this.getObservationType() == 0) {
				wsdmInit();
			}

			// If this property is missing, unboxing it below throws; the outer catch logs that and
			// returns true.
			Boolean outbound = (Boolean) soapMessageContext.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);

			// The server handler routes outbound messages to the response path and inbound to the
			// request path. Any other subclass, including the client handler, treats outbound as a
			// request and inbound as a response.
			if (this.getClass().getName().equals(WsdmServerJAXWSHandler.class.getName())) {
				if (outbound) 
					return wsdmHandleResponse(soapMessageContext);
				else 
					return wsdmHandleRequest(soapMessageContext);
			} else {
				if (outbound) 
					return wsdmHandleRequest(soapMessageContext);
				else 
					return wsdmHandleResponse(soapMessageContext);
			}
		}
		catch (Throwable e)
		{
			log.error("WsdmJAXWSHandler::handleMessage" + e);
			if (log.isDebugLogging())
				log.debug("WsdmJAXWSHandler::handleMessage: " + WSMUtils.dumpStackTrace(e));
		}
		return true;
	}

	/**
	 * On the client side, decrements the correlation count just as wsdmHandleResponse does. It
	 * then spools the fault only when the stored request context has non-empty service and
	 * operation names; otherwise it logs the problem and returns true.
	 */
	@Override
	public boolean handleFault(SOAPMessageContext soapMessageContext)
	{
		try
		{
			// decrement correlation count on the client side
			if (getObservationType() == WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE)
			{
				int correlationCount = (new CorrelationId()).decrementCorrelationCount();
				log.debug("WsdmJAXWSHandler handleFault correlationCount=" + correlationCount);
			}
			
			// Reuses the context that processRequestSOAP stored; no new one is created here.
			WsdmMessageContext wsdmMessageContext = setupTransactionId(soapMessageContext);
			if (log.isDebugLogging())
			{
				log.debug("WsdmJAXWSHandler::handleFault: wsdmMessageContext =" + wsdmMessageContext + "soapMessageContext=" + soapMessageContext);
			}
			if (wsdmMessageContext.getOperationNameSpace() == null || wsdmMessageContext.getOperationNameSpace().equals(""))
			{
				log.error("WsdmJAXWSHandler::handleFault: unable to get serviceName");
				return true;
			}
			if (wsdmMessageContext.getOperationName() == null || wsdmMessageContext.getOperationName().equals(""))
			{
				log.error("WsdmJAXWSHandler::handleFault: unable to get operationName");
				return true;
			}
			
			processSoapFault(wsdmMessageContext, soapMessageContext);
			
		}
		catch (Throwable e)
		{
			log.error("WsdmJAXWSHandler::handleFault: Failed to handle fault: " + e);
			if (log.isDebugLogging())
				log.debug("WsdmJAXWSHandler::handleFault: " + WSMUtils.dumpStackTrace(e));
		}
		return true;
	}

	/**
	 * SOAPBody.getFault returns null when the body holds no fault, and sendoutSoapFaultInfo then
	 * returns without spooling.
	 */
	protected void processSoapFault(WsdmMessageContext wsdmMessageContext, SOAPMessageContext soapMessageContext)
	{
		SOAPMessage soapMess = soapMessageContext.getMessage();

		try
		{
			sendoutSoapFaultInfo (soapMess.getSOAPPart().getEnvelope().getBody().getFault(), wsdmMessageContext); 
		}
		catch (SOAPException e)
		{
			log.error("WsdmJAXWSHandler::processSoapFault: unable to send fault information: "+e);
			if (log.isDebugLogging())
				log.debug("WsdmJAXWSHandler::processSoapFault: " + WSMUtils.dumpStackTrace(e));
		}
	}

	
	// extract correlation ids from/or add to the header, based on observation type
	private void processCorrelationId(int observationType, SOAPEnvelope envelope) throws SOAPException
	{
		SOAPHeader header = envelope.getHeader();
		// Created unqualified from the envelope, so the same Name serves for reading and writing
		// the attribute.
		Name attrName = envelope.createName(CORRELATION_ATTR_NAME);

  	    if (getObservationType() == WsdmHandlerUtil.SERVER_OBSERVATION_TYPE)
		{
	        boolean correlationIdFound = false;
	        
	        if (header != null)
	        {
		        // search for incoming correlation id and set counter correlation id
	            String headerName;
	            @SuppressWarnings("unchecked") 
	            Iterator it = header.getChildElements();

	            while (it.hasNext()) 
	            {	            	
	            	Object ChildElement = it.next();
	            	if (ChildElement instanceof SOAPHeaderElement)
	            	{
	            		SOAPHeaderElement headerElement = (SOAPHeaderElement)ChildElement;
		                // Only the local name is compared; an element with the right local name in
		                // any namespace counts as the correlation header.
		                headerName = headerElement.getElementName().getLocalName();
	
		                if (headerName.equals(CORRELATION_ID_NAME))
		                {
		                	correlationIdFound = true;
		                	
	                        String correlationId = headerElement.getAttributeValue(attrName);			                        
                            new CorrelationId(correlationId);

                            //one header already seen
		                    break;
		                }
	            	}
	            }		            	
	        }
	        // no correlation id found
	        if (!correlationIdFound)	
	        {
	        	new CorrelationId();
	        }
		}
  	    else if (getObservationType() == WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE) 
		{
			String correlationId = (new CorrelationId()).getOutgoingCorrelationIdStrippedForHeader();
			// The envelope may lack a header; one is added so the server side has a header to
			// search.
			if (header == null) {
				header = envelope.addHeader();
			}
			// update header
			this.setCorrelationIdInHeader(header, correlationId, attrName);
		}
	    else
		{
			log.error("WsdmJAXWSHandler::processCorrelationId: observationType is not set");			
		}
	}
	
	/**
	 * Serialises an element recursively: start tag with its qualified name, then attributes, then
	 * one xmlns:prefix declaration per namespace prefix. If the element has a non-empty text
	 * value, that value is the whole content; otherwise each SOAPElement child is serialised in
	 * turn and text children are skipped. Values are appended without escaping. For example, ns:q
	 * declaring ns with child sym "X" gives <ns:q  xmlns:ns="..." ><sym >X</sym></ns:q>.
	 */
	protected String getXMLStringFromSOAPElement(SOAPElement se)
	{
	    // A null element yields an empty string, which ends the recursion harmlessly.
	    if (se==null) return "";
	    StringBuilder soapStringBuffer = new StringBuilder();

	    soapStringBuffer.append("<"+se.getElementName().getQualifiedName()+" ");
	    @SuppressWarnings("unchecked") Iterator envAttrs = se.getAllAttributes();

	    while(envAttrs.hasNext()) {
	        Name attrName = (Name) (envAttrs.next());
	        soapStringBuffer.append(" "+attrName.getQualifiedName()+"=\""+se.getAttributeValue(attrName)+"\" ");
	    }
	    @SuppressWarnings("unchecked") Iterator envNameSpaces = se.getNamespacePrefixes();

	    while(envNameSpaces.hasNext()) {
	        String nameSpacePrefix = (String) (envNameSpaces.next());
	        soapStringBuffer.append(" xmlns:"+nameSpacePrefix+"=\""+se.getNamespaceURI(nameSpacePrefix)+"\" ");
	    }
	    soapStringBuffer.append(">");
	    if (se.getValue()==null || se.getValue().equals("")) {
	        @SuppressWarnings("unchecked") Iterator children = se.getChildElements();
	        while (children.hasNext()) {
	            Object childElement = children.next();
	            if (childElement instanceof SOAPElement) {
	                soapStringBuffer.append(getXMLStringFromSOAPElement((SOAPElement)childElement));
	            }
	        }
	    } else {
	        soapStringBuffer.append(se.getValue());
	    }
	    soapStringBuffer.append("</"+se.getElementName().getQualifiedName()+">");

	    return soapStringBuffer.toString();
	}

	/**
	 * Joins the header's toString with each body element's toString. A SOAPException while reading
	 * the header or body makes that part count as absent, so the result can be "".
	 */
	protected String walkEnvelope(SOAPEnvelope env)
	{
		if (env == null) return "";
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
			@SuppressWarnings("unchecked")Iterator iter = soapBody.getChildElements();
			while (iter.hasNext()) {
				Object element = iter.next();
				if (element instanceof SOAPBodyElement) {
					SOAPBodyElement el = (SOAPBodyElement) element;
					bodyStr.append(el.toString());
				} 
			}
		}
		return bodyStr.toString();
	}
	
	/**
	 * Looks up the servlet request under the standard JAX-WS servlet-request key. When it is
	 * absent, port name and requestor location stay unset.
	 */
	private boolean wsdmHandleRequest(SOAPMessageContext context)
	{
		WsdmMessageContext wsdmMessageContext = new WsdmMessageContext(getObservationType());
		if (log.isDebugLogging())
			log.debug("WsdmJAXWSHandler::wsdmHandleRequest");

        /* Request object - MessageContext.SERVLET_REQUEST;
        *  Response object - MessageContext.SERVLET_RESPONSE;
        */

		HttpServletRequest req = (HttpServletRequest) context.get("javax.xml.ws.servlet.request");
		if (req != null)
		{
			setPortName(wsdmMessageContext, req);
			wsdmMessageContext.setRequestorLocation(req.getRemoteAddr());
		}
		else
		{
			if (log.isDebugLogging())
			{
				log.debug("WsdmJAXWSHandler::wsdmHandleRequest: request== null response = " + context.get("javax.xml.ws.servlet.response"));
			}
		}
		
		return processRequestSOAP(wsdmMessageContext,context); // handle correlation id and observe the request
	}

	/**
	 * The order matters: correlation handling, then name extraction, then observeRequest, then
	 * storing the context under KEY_TRANS_ID for the response. A null message or a SOAPException
	 * returns true before anything is observed or stored.
	 */
	protected boolean processRequestSOAP(WsdmMessageContext wsdmMessageContext,
			SOAPMessageContext context)
    {
		SOAPMessage soapMess = context.getMessage();
		SOAPEnvelope se = null;
		SOAPPart sp = null;
		try {
			if (soapMess == null)
			{
				log.error("WsdmJAXWSHandler::processRequestSOAP: SoapMess is null");			
				return true;
			}
			sp = soapMess.getSOAPPart();
			if (sp != null) 
			{
				se = sp.getEnvelope();
				if (se != null) 
				{
                                   processCorrelationId(wsdmMessageContext.getObservationType(), se);
				}
			}
		}
		catch (SOAPException e)
		{
			log.error("WsdmJAXWSHandler::processRequestSOAP: " + e);
			if (log.isDebugLogging())
				log.debug("WsdmJAXWSHandler::processRequestSOAP: " + WSMUtils.dumpStackTrace(e));
			return true;
		}
        
        // If the operation namespace is not already set, extract it from the SOAP body
	    
		if (wsdmMessageContext.getOperationNameSpace() == null || wsdmMessageContext.getOperationNameSpace().equals(""))
        {
			if (log.isDebugLogging())
				log.debug("WsdmJAXWSHandler::processRequestSOAP: OperationNameSpace not found, attempt to extract from SOAP Element");
	    	String tempinputString = null;
	    	try{
	    		// If the envelope is null, getBody throws here; the catch leaves the string null,
	    		// and that null is still passed to the parser step.
	    		tempinputString = getXMLStringFromSOAPElement(se.getBody());
	    	}catch(Exception cce){
				if (log.isDebugLogging())
					log.debug("WsdmJAXWSHandler::processRequestSOAP: " + cce);

	    	}
	    	getServiceOperationNameFromSoapBody(tempinputString, wsdmMessageContext);
        }
		// Runs even when name extraction failed or was skipped, so the request is observed with
		// whatever names were found.
		wsdmHandlerUtil.observeRequest(wsdmMessageContext);
		context.put(KEY_TRANS_ID,wsdmMessageContext);
		
		log.debug("WsdmJAXWSHandler::processRequestSOAP before  WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE");
		
		// Only the client publishes the names to WSNameCache and triggers dependency mapping,
		// after the request has been observed.
		if (this.getObservationType() == WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE)
		{
			
			log.debug("WsdmJAXWSHandler::processRequestSOAP in WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE");
		
			setNameCache(wsdmMessageContext.getOperationName(), wsdmMessageContext.getOperationNameSpace());
			
			WsdmGenericHandler wsdmGenericHandler = new WsdmGenericHandler();
			wsdmGenericHandler.mapDependency();
		}
	    return true;
    }
	
	/**
	 * Decrements the client correlation count, then reuses the stored request context. If none was
	 * stored, it creates an empty one so observeResponse still runs. Names are pushed to
	 * WSNameCache before the response is observed.
	 */
	protected boolean wsdmHandleResponse(SOAPMessageContext context)
    {
		if (this.getObservationType() == WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE)
		{
			// decrement correlation count on the client side
			int correlationCount = (new CorrelationId()).decrementCorrelationCount();
			log.debug("WsdmJAXWSHandler wsdmHandleResponse correlationCount=" + correlationCount);
		}
		WsdmMessageContext wsdmMessageContext = (WsdmMessageContext)context.get(KEY_TRANS_ID);
		if ( wsdmMessageContext == null) {

			if (log.isDebugLogging())
				log.debug("WsdmJAXWSHandler::wsdmHandleResponse: response not found, creating new one");
			wsdmMessageContext = new WsdmMessageContext(getObservationType());
		}
		setNameCache(wsdmMessageContext.getOperationName(), wsdmMessageContext.getOperationNameSpace());

		context.getMessage();
		wsdmHandlerUtil.observeResponse(wsdmMessageContext);
	    return true;
    }

	/**
	 * Builds "\nstack trace:" followed by each frame and a newline; the first frame directly
	 * follows the colon. For example, two frames give "\nstack trace:f1\nf2\n".
	 */
	protected String dumpStackTrace(Throwable t) 
    {
            StackTraceElement[] e = t.getStackTrace();
            String ret = "\nstack trace:";
            for (int i = 0; i < e.length; i++)
            {
                    ret += e[i] + "\n";     
            }
            
            return ret;
    }
    /**
     * Returns an empty set, so the handler declares no header QNames as understood for
     * mustUnderstand checks, including the correlation header it reads and writes.
     */
    @Override
    public Set<QName> getHeaders() {
            return Collections.emptySet();
    }
	
	
	 /**
	  * Does nothing unless WSMUtils.xmlParsingEnabled(). Otherwise it parses the serialised body,
	  * trims the results and stores the service name as the operation namespace and then the
	  * operation name. Any exception, including a null name reaching trim, is logged; a failure
	  * after the first set leaves only the namespace filled.
	  */
	 protected void getServiceOperationNameFromSoapBody(String inputString,WsdmMessageContext context) {
	        if (WSMUtils.xmlParsingEnabled())
	        {
	        	if (log.isDebugLogging())
	        	{
	        		log.debug("WsdmJAXWSHandler: xml parsing is enabled, attempting to getOperationNamespaceFromSoapBody");
	        		log.debug("WsdmJAXWSHandler::getServiceOperationNameFromSoapBody: inputString= " + inputString);
	        	}
	            SimpleServiceDeserializer ssd = new SimpleServiceDeserializer(inputString);
	            
	            try
                {
                    ssd.parse();
                    context.setOperationNameSpace(ssd.getServiceName().trim());
                    context.setOperationName(ssd.getOperationName().trim());
                }
                catch (SAXException e)
                {
					log.error( "WsdmJAXWSHandler::getServiceOperationNameFromSoapBody: " + e);
					if (log.isDebugLogging())
						log.debug( "WsdmJAXWSHandler::getServiceOperationNameFromSoapBody: " + WSMUtils.dumpStackTrace(e));

                }
	            catch (Exception e)
                {
	                log.error( "WsdmJAXWSHandler::getServiceOperationNameFromSoapBody: " + e);
					if (log.isDebugLogging())
						log.debug( "WsdmJAXWSHandler::getServiceOperationNameFromSoapBody: " + WSMUtils.dumpStackTrace(e));
	            }
	        }
	        else
	        {	   
	        	if (log.isDebugLogging())
					log.debug("WsdmJAXWSHandler: xml parsing is disabled, will NOT attempt to getOperationNamespaceFromSoapBody");
	        }
	    }
	 
	 /**
	  * A single static logger shared by every instance and subclass.
	  */
	 protected static WsdmLogger log = new WsdmLogger();
	 
	 /**
	  * Collects the text value of each non-null detail entry into an array, which stays null if
	  * the fault has no Detail. It then spools that array with the fault actor, the fault code's
	  * string form and the fault string.
	  */
	 protected void sendoutSoapFaultInfo(SOAPFault soapFault, WsdmMessageContext context)
		{

			if (soapFault == null)
				return;
			
			 
			String[] sarr = null;
			 
			if (soapFault.getDetail() != null) {
					
				Detail detail = soapFault.getDetail();
				if (detail != null) {
						
					Iterator it = detail.getDetailEntries();
						
					ArrayList<String> listDetailEntries = new ArrayList<String>();
						
					if (it != null) {
							while (it.hasNext()) {
								DetailEntry entry = (DetailEntry) it.next();
								if (entry != null)
									listDetailEntries.add(entry.getValue());
							}
					}
					sarr = listDetailEntries.toArray(new String[listDetailEntries.size()]);
				}
			}
			
			wsdmHandlerUtil.spoolFault(context,
					soapFault.getFaultActor(), soapFault.getFaultCode().toString(),
					soapFault.getFaultString(), sarr);
			
		}
	 
	 
		protected void setPortName(WsdmMessageContext wsdmMessageContext, HttpServletRequest req)
		{
			if (req != null)
			{
				if (log.isDebugLogging())
				{
					log.debug("setPortName" + req.getPathInfo() + ":"
							+ req.getServletPath() + ":" + req.getRequestURL()
							+ ":" + req.getPathInfo() + ":"
							+ req.getContextPath());
				}
			
				if (req.getServerPort() == 80)
				{
					wsdmMessageContext.setPortName((new StringBuilder("http://")).append(req.getServerName()).append(req.getRequestURI()).toString());
				}
				else
				{
					wsdmMessageContext.setPortName((new StringBuilder("http://")).append(req.getServerName()).append(":").append(req.getServerPort()).append(req.getRequestURI()).toString());
				}
			}		
		}
		
		/**
		 * Returns the context stored under KEY_TRANS_ID, or null when none was stored; it never
		 * creates one.
		 */
		protected WsdmMessageContext setupTransactionId(MessageContext context)
		{
			WsdmMessageContext wsdmMessageContext = null;
			
	        if (context.containsKey(KEY_TRANS_ID)) {
	        	wsdmMessageContext = (WsdmMessageContext) context.get(KEY_TRANS_ID);
	        }
	        return wsdmMessageContext;
		}
		
		
		/**
		 * Reads the int under a lock on the current boxed value; 0 means initialisation has not
		 * run.
		 */
		public int getObservationType()
		{
			if (log.isDebugLogging())
				log.debug("WsdmJAXWSHandler::getObservationType is " + (observationType==null ? "null" : observationType));
			
			synchronized (observationType)
			{
				return observationType.intValue();
			}
		}

		public void setObservationType(int oType)
		{
			synchronized (observationType)
			{
				observationType = oType;
			}
		}

		/**
		 * A non-numeric string is logged and leaves the previous type in place.
		 */
		public void setObservationType(String oType)
		{
			try
			{
				synchronized (observationType)
				{
					observationType = Integer.parseInt(oType);
				}
			}
			catch (Throwable e)
			{
				log.error( "WsdmJAXWSHandler::setObservationType: " + e);
				if (log.isDebugLogging())
					log.debug( "WsdmJAXWSHandler::setObservationType: " + WSMUtils.dumpStackTrace(e));
			}
		}
		/**
		 * Passes both values to WSNameCache's static setters unchanged, nulls included.
		 */
		private void setNameCache(java.lang.String operationName,java.lang.String namespace)
		{
			WSNameCache.setOperationName(operationName);
			WSNameCache.setNamespaceURI(namespace);
		}


	 
}
