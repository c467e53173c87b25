/*
 * Observes SOAP traffic on the provider side of the application server's web services runtime by
 * plugging in as a handler protocol. handleRequest gathers the operation, endpoint URL, caller
 * address and request headers into a WsdmMessageContext, reports it, and stores it in the dynamic
 * context under "WSDM_TRANSID". handleResponse and handleFault read that same object back, so they
 * see data only for requests that handleRequest recorded. Response bodies are serialized and
 * scanned for SOAP faults, and faults are passed on with their code, string and detail values.
 * Every handler catches its own errors and returns 1, so monitoring never stops message
 * processing.
 */
package com.dorratra.powerpack.webservices.handlers.netweaver.server;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.load.LoadContext;
import com.sap.engine.interfaces.webservices.esp.ConfigurationContext;
import com.sap.engine.interfaces.webservices.esp.Message;
import com.sap.engine.interfaces.webservices.runtime.Config;
import com.sap.engine.interfaces.webservices.runtime.MessageException;
import com.sap.engine.interfaces.webservices.runtime.ProtocolException;
import com.sap.engine.interfaces.webservices.runtime.RuntimeProcessException;
import com.sap.engine.interfaces.webservices.runtime.Transport;
import com.sap.engine.interfaces.webservices.runtime.soaphttp.HTTPTransport;
import com.sap.engine.lib.xml.parser.handlers.INamespaceHandler;
import com.sap.engine.lib.xml.parser.helpers.CharArray;
import com.sap.engine.lib.xml.parser.tokenizer.XMLTokenReaderImpl;
import com.sap.engine.services.webservices.espbase.mappings.OperationMapping;
import com.sap.engine.services.webservices.espbase.messaging.SOAPHeaderList;
import com.sap.engine.services.webservices.espbase.messaging.impl.SOAPMessageImpl;
import com.sap.engine.services.webservices.espbase.server.additions.ProviderJAXRPCHandlersProtocol;
import com.sap.engine.services.webservices.espbase.server.runtime.ProviderContextHelperImpl;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.Detail;
import javax.xml.soap.DetailEntry;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WSDMProviderProtocol extends ProviderJAXRPCHandlersProtocol
{
	/**
	 * Returned by getProtocolName and used as the prefix of every log line in this class.
	 */
	public static final String WSDMPROTOCOL = "WSDMProviderProtocol";	
	public static final String WSDM_FEATURE = "http://www.vendor.example/wsdmfeature";
	public static final String SAP_J2EESERVER_VER = "19";
	/**
	 * Shared by all instances and threads; it is assigned only inside handleRequest, so
	 * handleResponse, handleFault and reportFault rely on a request having been handled first in
	 * this class loader.
	 */
	private static WsdmHandlerUtil wsdmHandlerUtil = null;
	public static final String CORRELATION_ID_NAME = "WSCorIDSOAPHeader";
	public static final String CORRELATION_NAMESPACE = "http://www.vendor.example/apm";
	public static final String CORRELATION_ATTR_NAME = "CorID";
	public static final String CORRELATION_ID_KEY = "CorIDForSOAPInvocation";
	/**
	 * Agent property read in handleResponse; when it is absent the response is still parsed,
	 * because the default passed there is true.
	 */
	public static final String WSDM_AGENT_PARSE_RESPONSE_SOAP = "com.dorratra.introscope.soa.parsesoap";
	
	private static final WsdmLogger log = new WsdmLogger();
	
	//Registers this message protocol for the application
	public static Object registerWilyProtocolProvider(Object rpe, Object appSrvCtx, Object appWSContext) throws RuntimeProcessException
	{
		return new WSDMProviderProtocol(((ApplicationServiceContext)appSrvCtx).getCoreContext().getLoadContext());
	}

	public WSDMProviderProtocol(LoadContext loadCtx) 
	{
		// The load context goes to the superclass unchanged; this class keeps no per-instance
		// state.
		super(loadCtx);
    }

	public Config getRequiredFeatures() 
	{
        // Returns null instead of a Config, so this protocol declares no feature requirements of
        // its own.
        return null;
    }
    
    public String getProtocolName() 
    {
        return WSDMPROTOCOL;
    }
    
    public void init() 
    {
    }
    
	/**
     * Handles SOAP Fault on the server (provider) side.
     *
     * @param context General information for current message processing.
     *
     * @return 1
     *
     * @throws ProtocolException for general infrastructure exceptions
     */
    public int handleFault(ConfigurationContext context) throws ProtocolException
    {
		// faultCode stays null and faultString stays a single space unless the re-parsed body
		// actually contains a SOAP fault.
		String faultCode = null;
		String faultString = " ";
		try
		{
	        // The casts assume the provider runs over HTTP; any other context or transport type
	        // throws ClassCastException, which the outer Throwable catch logs.
	        ProviderContextHelperImpl ctx = (ProviderContextHelperImpl)context;
	
	        Transport transport = ctx.getTransport();
	        HTTPTransport httptransport = (HTTPTransport)transport;
	        HttpServletRequest req = httptransport.getRequest();
	        
			if(req!=null)
			{
				if (WSMUtils.getLogger().isDebugEnabled()) WSMUtils.getLogger().debug(WSDMPROTOCOL + "::handleFault -> Request Found ...........");
		        // This is the context that handleRequest stored; operation name and namespace are
		        // pushed into the name cache before the fault is spooled.
		        WsdmMessageContext wsdmMessageContext = 
						(WsdmMessageContext)ctx.getDynamicContext().getProperty("WSDM_TRANSID");
		
				if (wsdmMessageContext != null)
				{	
					setNameCache(wsdmMessageContext.getOperationName(), wsdmMessageContext.getOperationNameSpace());	
		        } else {
		        	wily_Log_Debug (WSDMPROTOCOL + "::handleFault -> wsdmMessageContext is null");
		        }
		        
		        try
		        {
			        Message rawMessage = ctx.getMessage();
			        WSMUtils.getLogger().debug(WSDMPROTOCOL + "::handleFault -> Raw Message ..........." + rawMessage);
			        if (rawMessage!=null && rawMessage instanceof SOAPMessageImpl)
			        {
			        	SOAPMessageImpl msg = (SOAPMessageImpl)rawMessage;
			        	
			    		// The fault message is serialized once; the same bytes serve as the
			    		// recorded response text and as input to the token reader below.
			    		ByteArrayOutputStream baos = new ByteArrayOutputStream();	
			    	    msg.writeTo(baos);
			    	    wsdmMessageContext.setResponseMessage(baos.toString());
			        	
			            // A fresh SAAJ message is built so the fault can be examined through the
			            // standard SOAPBody and SOAPFault API instead of the runtime's own message
			            // class.
			            SOAPMessage resultMsg = JAXRPCHandlersEngine.createMessage();

			            if (msg.getSOAPHeaders().size() > 0)
			            {
			                SOAPHeader sHeader = resultMsg.getSOAPHeader();
			                //Construct the SOAP headers
			                initSOAPHeader(sHeader, msg.getSOAPHeaders());
			            }
			            
						SOAPElement soapBody = resultMsg.getSOAPBody();
	                	XMLTokenReaderImpl reader = new XMLTokenReaderImpl(new ByteArrayInputStream(baos.toByteArray(), 0, baos.size()) );
	                	reader.begin();
	                	// Registers the envelope's built-in prefix-to-namespace bindings with the
	                	// reader so prefixed names in the serialized envelope resolve while tokens
	                	// are read.
	                	addEnvelopePrefixesInReader(reader.getNamespaceHandler(),msg.getBuiltInEnvNamespaceMap());
	                	
						// token 6 signals a read error
						if(reader.next()!=6)
						{
							// Builds the DOM of what was read directly under the new message's
							// body, which is what body.hasFault() below inspects.
							reader.getDOMRepresentation(soapBody);                
	                	}else
	                	{
	                		WSMUtils.getLogger().error(WSDMPROTOCOL + "::handleFault has error reading soap fault message");
	                	}
						
						SOAPBody body = resultMsg.getSOAPBody();

						// Starts empty so spoolFault always gets a non-null array, even when no
						// fault or no detail element is present.
						String[] detailValues = new String[0];

						if (body.hasFault())
						{
						    WSMUtils.getLogger().error(WSDMPROTOCOL + "::handleFault : has fault"); 
						    SOAPFault fault = resultMsg.getSOAPBody().getFault();
							faultCode = fault.getFaultCode();
							faultString = fault.getFaultString();
						    
							Detail detail = fault.getDetail();
							if (detail != null)
							{
								Iterator detailIterator = detail.getDetailEntries();
								
								ArrayList detailList = new ArrayList();
								// Only each detail entry's text value is kept; element names and
								// attributes are dropped. Three entries yield a three-element
								// array in document order.
								while(detailIterator.hasNext())
								{
									detailList.add(((DetailEntry)detailIterator.next()).getValue());
								}
							
								detailValues = (String[])detailList.toArray(new String[0]);
							}
						}

			            WSMUtils.getLogger().debug(WSDMPROTOCOL + "::calling WSDMHandlerUtil.spoolFault");
			            // Called whether or not a fault was found in the body; in that case the
			            // code is null and the string is the single-space default.
			            wsdmHandlerUtil.spoolFault(wsdmMessageContext, wsdmMessageContext.getOperationNameSpace(), faultCode, faultString, detailValues);
			           	
			        }else
			        {
			        	WSMUtils.getLogger().debug(WSDMPROTOCOL + "::handleFault. Message is not SOAPMessageImpl!!!");
			        }
		        }catch(Exception e)
		        {
		        	// The inner catch handles parsing and spooling errors so they are logged with
		        	// the same messages as infrastructure errors caught outside.
		        	WSMUtils.getLogger().error(WSDMPROTOCOL + "::handleFault." + "Unable to handleFault:" + e);
		        	if (WSMUtils.getLogger().isDebugEnabled()) WSMUtils.getLogger().debug(WSDMPROTOCOL + "::handleFault." + "Unable to handleFault:" + WSMUtils.dumpStackTrace(e));
		        }
			}
		}catch(Throwable e)
		{
        	WSMUtils.getLogger().error(WSDMPROTOCOL + "::handleFault." + "Unable to handleFault:" + e);
        	if (WSMUtils.getLogger().isDebugEnabled()) WSMUtils.getLogger().debug(WSDMPROTOCOL + "::handleFault." + "Unable to handleFault:" + WSMUtils.dumpStackTrace(e));
		}
		return 1;
    }
	
//	1. SOAP Header name (element name) - WSCorIDSOAPHeader 
	//2. Namespace URI - CORRELATION_NAMESPACE 
	//3. Attribute name - CorID 
	
	  /**
     * @param wsdmMessageContext
     * @param msg
     * Checks with the agent if CorrelationId sharing is enabled
     */
    private void processCorrelationId(WsdmMessageContext wsdmMessageContext, 
    		SOAPMessageImpl msg)
    {
		try
		{
	    	// Stays false when header reading is disabled, when there are no headers, or when no
	    	// header has the expected local name; a new id is then created below.
	    	boolean correlationIdFound = false;
    		/**
    		 * We need a SOAPHeaderList object, which is obtained from the SOAPMessageImpl object.
    		 * Then we need to read the i/p SOAP message and extract the CorrelationID
    		 * if present.
    		 */
			if (WSMUtils.correlationSOAPReadEnabled())
			{
				SOAPHeaderList headerList = msg.getSOAPHeaders();
				if (headerList != null)
				{
					// Matching uses the local name only, so a header with that name in any
					// namespace is treated as the correlation header.
					Element[] headers = headerList.getHeaders();
					for (int i = 0; i < headers.length; i++)
					{
						Element headerElement = headers[i];
						String headerName = headerElement.getLocalName();
						if (headerName.equals(CORRELATION_ID_NAME))
						{
							correlationIdFound = true;
							// getAttribute returns an empty string when the attribute is missing;
							// that empty value is still stored on the message context.
							String correlationId = headerElement.getAttribute(CORRELATION_ATTR_NAME);
				            wsdmMessageContext.setCorrelationId(correlationId);
							//Remove the correlation header from the header list
							QName qn = new QName(CORRELATION_ID_NAME);
							// The header is removed by an unqualified QName, taking it out of the
							// list the service itself will see.
							headerList.removeHeader(qn);
							if (WSMUtils.getLogger().isDebugEnabled())
								WSMUtils.getLogger().debug("correlationId..." + correlationId);
							try
							{
								// Builds a correlation id from the incoming value; if this throws,
								// the error is logged and correlationIdFound stays true, so no
								// fresh id replaces it.
								new CorrelationId(correlationId);
								break;
							}catch (Exception e)
							{
								WSMUtils.getLogger().error(e.getMessage());
							}
							break;
						}
					}
				}
			}
	    	if(!correlationIdFound)
	    	{
				try
				{
					// No header was found, so a new correlation id is created for this invocation.
					new CorrelationId();
				}catch (Exception e)
				{
	            	WSMUtils.getLogger().error(WSDMPROTOCOL + "::processCorrelationId." + "Unable to processCorrelationId:" + e);
	            	if (WSMUtils.getLogger().isDebugEnabled()) WSMUtils.getLogger().debug(WSDMPROTOCOL + "::processCorrelationId." + "Unable to processCorrelationId:" + WSMUtils.dumpStackTrace(e));
				}
	    	}
		}catch(Throwable e)
		{
        	WSMUtils.getLogger().error(WSDMPROTOCOL + "::processCorrelationId." + "Unable to processCorrelationId:" + e);
        	if (WSMUtils.getLogger().isDebugEnabled()) WSMUtils.getLogger().debug(WSDMPROTOCOL + "::processCorrelationId." + "Unable to processCorrelationId:" + WSMUtils.dumpStackTrace(e));
		}
    }
	
    /**
     * Handles SOAP request on the server (provider) side.
     *
     * @param context Configuration Context class
     *
     * @return 1
     *
     * @throws ProtocolException for general infrastructure exceptions
     * @throws MessageException  for message validation exception
     *
     * @see #getProtocolName
     * @see Config
     * @see ConfigurationContext
     */  
    public int handleRequest(ConfigurationContext context)
        throws ProtocolException, MessageException
    {
        String portName = null;
        String reqLoc = null;
        String reqMsg = "";
        String opName = "";
        String opNameSpace = null;
        WsdmMessageContext wsdmMessageContext = null;

        ProviderContextHelperImpl ctx = (ProviderContextHelperImpl)context;
        try
        {
			// The context is created first so that, when a later step throws, nothing is stored
			// under "WSDM_TRANSID" and handleResponse returns early.
			wsdmMessageContext = new WsdmMessageContext(WsdmHandlerUtil.SERVER_OBSERVATION_TYPE);
			// Lazy, unsynchronized setup of the shared helper; concurrent first requests may each
			// fetch it, and every later call reuses the value.
			if (wsdmHandlerUtil == null) {
	            wsdmHandlerUtil = WsdmHandlerUtil.getWsdmHandlerUtil();
	        }
	        
	        OperationMapping opMap = ctx.getOperation();
	        
	        opName = opMap.getWSDLOperationName(); 
	        opNameSpace = opMap.getProperty("InputNamespace");
	        SOAPMessageImpl msg = (SOAPMessageImpl) ctx.getMessage();
	        
	        //Process for CorID if Correlation ID sharing is enabled
	        processCorrelationId(wsdmMessageContext, msg);
	        // Only header elements are concatenated here; the recorded request message holds no
	        // body content.
	        StringBuilder resp = new StringBuilder();
	        
	        SOAPHeaderList headerList = (msg).getSOAPHeaders();
	        if (headerList != null)
	        {
	        	Element[] headers = headerList.getHeaders();
	        	for (int i = 0; i < headers.length; i++)
	        	{
	        		Element headerElement = headers[i];
	        		headerElement.getLocalName();
	        		resp.append(headerElement.toString());
	        	}
	        }
	        
	        reqMsg = resp.toString();
	        WSMUtils.getLogger().debug("WSDMProtocol.handleRequest():" + "reqMsg:\n" + reqMsg);
	        
	        Transport transport = ctx.getTransport();
	        HTTPTransport httptransport = (HTTPTransport)transport;
	        HttpServletRequest req = httptransport.getRequest();
	        
	        if(req!=null)
	        {
		        String queryStr = req.getQueryString();
		        if (req.getServerPort() == 80)
		        {
		        	portName = "http://" + req.getServerName() + req.getRequestURI();        		
		        }
		        else
		        {
		        	portName = "http://" + req.getServerName() + ":" + req.getServerPort() + req.getRequestURI();
		        } 
		        if (queryStr != null) {
		            portName += "?"+queryStr;
		        }
		        // With no servlet request, portName and reqLoc stay null and are stored as null.
		        reqLoc = req.getRemoteAddr();
	        }
	        
	        // The transport entry point id serves as the service name and as the namespace
	        // fallback.
	        String serviceName = ctx.getTransport().getEntryPointID();
	        
	        wsdmMessageContext.setServiceName(serviceName);
			wsdmMessageContext.setPortName(portName);
			wsdmMessageContext.setRequestorLocation(reqLoc);
			wsdmMessageContext.setRequestMessage(reqMsg);
			wsdmMessageContext.setOperationName(opName);
			//If namespace not available, then set it to service
			wsdmMessageContext.setOperationNameSpace((StringUtils.isEmpty(opNameSpace))?serviceName:opNameSpace);
	
			// Reported before the context is stored; if observeRequest throws, the context is
			// never stored and the later handlers skip this message.
			wsdmHandlerUtil.observeRequest(wsdmMessageContext);
			ctx.getDynamicContext().setProperty("WSDM_TRANSID", wsdmMessageContext);
	        
        }catch(Throwable e)
        {
        	// Errors are logged only at debug level and then swallowed; the nested try keeps a
        	// failure in logging from escaping the handler.
        	try{
        	if (WSMUtils.getLogger().isDebugEnabled())
        	{
        		WSMUtils.getLogger().debug(WSDMPROTOCOL + "::handleRequest." + "Unable to handleRequest:" + e);
        		WSMUtils.getLogger().debug(WSDMPROTOCOL + "::handleRequest." + "Unable to handleRequest:" + WSMUtils.dumpStackTrace(e));
        	}
        	}catch (Exception ex)
        	{
            	WSMUtils.getLogger().error(WSDMPROTOCOL + "::handleRequest." + "Unable to handleRequest:" + ex);
            	if (WSMUtils.getLogger().isDebugEnabled()) WSMUtils.getLogger().debug(WSDMPROTOCOL + "::handleRequest." + "Unable to handleRequest:" + WSMUtils.dumpStackTrace(ex));
        	}
        }
        return 1;
    }

    /**
     * Handles SOAP response on the server (provider) side.
     *
     * @param context Configuration Context class
     *
     * @return 1
     *
     * @throws ProtocolException for general infrastructure exceptions
     */ 
    public int handleResponse(ConfigurationContext context)
        throws ProtocolException
    {
    	WsdmMessageContext wsdmMessageContext = null;
        ProviderContextHelperImpl ctx = (ProviderContextHelperImpl)context;
		try
		{
            // A null value means handleRequest never stored a context for this message, so nothing
            // is reported.
            wsdmMessageContext = (WsdmMessageContext)ctx.getDynamicContext().getProperty("WSDM_TRANSID");
            if(wsdmMessageContext == null)
            {
            	WSMUtils.getLogger().debug(WSDMPROTOCOL + ":handleResponse");					
				if ( WSMUtils.getLogger().isDebugEnabled())
				{
					WSMUtils.getLogger().debug(WSDMPROTOCOL + "::handleResponse not found.hence returning.");
				}
				return 1;
            }
			
			// The name cache is filled before observeResponse runs, using the values handleRequest
			// recorded.
			setNameCache(wsdmMessageContext.getOperationName(), wsdmMessageContext.getOperationNameSpace());
			wsdmHandlerUtil.observeResponse(wsdmMessageContext);
			
			Message rawMessage = ctx.getMessage();
			if ( WSMUtils.getLogger().isDebugEnabled()) WSMUtils.getLogger().debug("WSDMProtocol::handleFault -> Raw Message ..........." + rawMessage);
			
			// Parsing for faults is on by default and can be turned off through the agent
			// property; the response is still observed either way.
			boolean bParseSoapMsg = WSMUtils.getAgentConfiguration().getBooleanProperty(WSDM_AGENT_PARSE_RESPONSE_SOAP, true);				
			if(bParseSoapMsg && rawMessage!=null)
	        {
		        if (rawMessage instanceof SOAPMessageImpl)
		        {
		        	// Check for SOAP Faults
		        	WSMUtils.getLogger().debug("Parsing SOAP response for faults");
		        	SOAPMessageImpl msg = (SOAPMessageImpl)rawMessage;
		    		// 1000 is only the initial buffer size; the stream grows to hold larger
		    		// responses.
		    		ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
		    	    msg.writeTo(baos);
		    	    wsdmMessageContext.setResponseMessage(baos.toString());
		    	    
		    	    if ( WSMUtils.getLogger().isDebugEnabled()) WSMUtils.getLogger().debug(WSDMPROTOCOL + "::handleResponse SOAP:"+ baos.toString());
		    	    
					
			        // A plain DOM parse is used, separate from the runtime's token reader used in
			        // handleFault.
			        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			        try
			        {
			        	// SOAP messages carry no DOCTYPE
			        	factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			        }catch (ParserConfigurationException pce)
			        {
			        	// Reached when the parser does not support that feature, and then only
			        	// entity expansion is turned off.
			        	factory.setExpandEntityReferences(false);
			        }
			        DocumentBuilder builder = factory.newDocumentBuilder();
				    InputStream inStream = new ByteArrayInputStream(baos.toByteArray(),0,baos.size());
			        // Not namespace-aware by default, so node names keep their prefixes, such as
			        // "soapenv:Fault", which hasFault relies on.
			        Document document = builder.parse(inStream);
			        NodeList nl = document.getChildNodes();
				        			      
					if(hasFault(nl))
					{
					    // Notify that fault was received
				    	WSMUtils.getLogger().debug(WSDMPROTOCOL+"::handleResponse. SoapFault");
					    // A fault detected in a normal response is spooled with generic values
					    // from reportFault instead of the fault's real code and string.
					    reportFault(context);
					}
		        }
	        }
        }catch(Exception e)
        {
			if ( WSMUtils.getLogger().isDebugEnabled())
			{
				WSMUtils.getLogger().debug(WSDMPROTOCOL + "::handleResponse." + "Unable to handleResponse:" + e);
				WSMUtils.getLogger().debug(WSDMPROTOCOL + "::handleResponse." + "Unable to handleResponse:" + WSMUtils.dumpStackTrace(e));
			}
        }

        return 1;
    }
    
	/**
	 * Depth-first search over the whole tree; it returns true at the first node whose name ends in
	 * "Fault", whatever its prefix. "env:Fault" matches, and so does any element such as
	 * "OrderFault".
	 */
	private boolean hasFault(NodeList nl)
	{
		if(nl!=null)
		{
			int nLen = nl.getLength();
			for (int k=0; k<nLen; k++)
			{
				Node node = nl.item(k);
			    if(node.getNodeName().endsWith("Fault"))
				{
					// Has a Fault element
					return true;
				}
				// Recursion depth equals the document's nesting depth; text nodes simply have
				// empty child lists.
				if(hasFault(node.getChildNodes()))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds a fault report without reading the message: code null, string "SOAP Fault:" and no
	 * detail values.
	 */
	private void reportFault(ConfigurationContext context) throws ProtocolException
	{
        WsdmMessageContext wsdmMessageContext = null;
		String faultCode = null;
		String faultString = "SOAP Fault:";
		
        ProviderContextHelperImpl ctx = (ProviderContextHelperImpl)context;

        Transport transport = ctx.getTransport();
        HTTPTransport httptransport = (HTTPTransport)transport;
        HttpServletRequest req = httptransport.getRequest();
		
		// Without an HTTP servlet request nothing is spooled.
		if(req!=null)
		{
			if ( WSMUtils.getLogger().isDebugEnabled()) WSMUtils.getLogger().debug(WSDMPROTOCOL + "::reportFault");						
	        wsdmMessageContext = (WsdmMessageContext)ctx.getDynamicContext().getProperty("WSDM_TRANSID");
			if (wsdmMessageContext != null)
			{
				setNameCache(wsdmMessageContext.getOperationName(), wsdmMessageContext.getOperationNameSpace());
			}			
			String[] detailValues = new String[0];
			// The context comes from handleRequest via "WSDM_TRANSID"; handleResponse calls this
			// only after confirming that context is non-null.
			wsdmHandlerUtil.spoolFault(wsdmMessageContext, wsdmMessageContext.getOperationNameSpace(), faultCode, faultString, detailValues);
		}
	}
	
	
	/**
	 * Sends the message to the debug log only when debug is enabled.
	 */
	private void wily_Log_Debug(String message) 
	{
		if (WSMUtils.getLogger().isDebugEnabled()) {
			WSMUtils.getLogger().debug(message);
		}
	}
	
	
//	 set operation name and namespace into name cache
	private void setNameCache(String operationName, String namespace) 
	{
		WSNameCache.setOperationName(operationName);
		WSNameCache.setNamespaceURI(namespace);
	}
	
    /**
     * The map is keyed by namespace URI and maps to the prefix, so each entry is added to the
     * handler as a (prefix, URI) pair.
     */
    private static void addEnvelopePrefixesInReader(INamespaceHandler nsHandler, Map envMap) {
        Iterator itr = envMap.keySet().iterator();
        while(itr.hasNext()) {
            String prefNS = (String)itr.next();
            String pref = (String)envMap.get(prefNS);
            nsHandler.add(new CharArray(pref), new CharArray(prefNS));
        }
    }
    
	private static void initSOAPHeader(SOAPHeader soapHeader, SOAPHeaderList hList ) throws SOAPException {
        Element[] hElems = hList.getHeaders();
        for(int i=0; i<hElems.length; i++) {
            Element hEl = hElems[i];
            // A DOM node from another document cannot be appended directly; importNode with
            // deep=true copies the element and its whole subtree into the header's owner document.
            Element importedHEl = (Element) soapHeader.getOwnerDocument().importNode(hEl, true);
            soapHeader.appendChild(importedHEl);
        }
    }
	
	
}
