/*
 * Base JAX-RPC handler that lets every request through and offers helpers to subclasses. The
 * helpers read a namespace from SOAP text, copy fault details from a response into a
 * WsdmMessageContext, build a port URL from the servlet request, and fetch the WsdmMessageContext
 * kept on the MessageContext under a fixed key. wsdmInit must run before any fault handling,
 * because it sets the observation type and the shared WsdmHandlerUtil that sendoutSoapFaultInfo
 * calls. When a stored context is fetched, its names are copied into WSNameCache. The shared
 * logger discards everything, so the debug branches do nothing.
 */
package com.dorratra.powerpack.webservices.handlers;

import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSNameCache;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.rpc.handler.GenericHandler;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.soap.Detail;
import javax.xml.soap.DetailEntry;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.xml.sax.SAXException;

/**
 * Base JAX-RPC handler with default implementations that subclasses
 * are meant to override.
 */


public class WsdmGenericHandler extends GenericHandler {
	
	// correlation id constants
	public static final String CORRELATION_ID_NAME = "WSCorIDSOAPHeader";
	public static final String CORRELATION_NAMESPACE = "http://www.vendor.example/apm";
    public static final String CORRELATION_ATTR_NAME = "CorID";
	public static final String CORRELATION_ID_KEY = "CorIDForSOAPInvocation";
    
	
	//logger
	public static WsdmLogger log = new WsdmLogger();

	/**
	 * MessageContext property key under which a call's WsdmMessageContext is kept. Both lookup
	 * methods below read this key.
	 */
	protected static final String KEY_TRANS_ID = "WSDM_TRANSID";
    
    //provider used by this class and its subclasses
    public WsdmHandlerUtil wsdmHandlerUtil = null;
    
    //default is server
    private Integer observationType = WsdmHandlerUtil.SERVER_OBSERVATION_TYPE;
    
	private static final String CONFIG_OBSERVATION_TYPE = "observationType";
    
    public WsdmGenericHandler() 
    {
        // no op.
    }

    /**
     * Returning true lets the JAX-RPC handler chain go on to the next handler or to the target
     * endpoint.
     */
    public boolean handleRequest(MessageContext context) {
        return true;
    }
    
    public String generateCorrelationId(){
    	return "correlation id generated";
    }
    
    public boolean isAgentServletCorrelationIdSet(){
    	return true;
    }
    
    public String getAgentServletCorrelationIdSet(){
    	return "correlation id agent servlet";
    }

    public void mapDependency(){
    	return;
    }

    /**
     * Checks for SOAP fault and spool info out.
     * 
     * @return a boolean.
     */
    protected boolean processSoapFault(SOAPMessage soapMess, WsdmMessageContext wsdmMessageContext) 
    {
        if (log.isDebugLogging())
            log.debug("WsdmGenericHandler::processSoapFault");
        
        // Each missing link from message to part, envelope, body and fault returns false. The
        // response message is stored in the context before these checks, so it is kept even when
        // no fault is found.
        if (soapMess == null) return false;
        
        wsdmMessageContext.setResponseSOAPMessage(soapMess);
        SOAPPart soapPart = soapMess.getSOAPPart();
        if (soapPart == null) return false;
        
        SOAPEnvelope soapEnv = null;
        
        try {
        soapEnv = soapPart.getEnvelope();
        } catch (SOAPException e) {
        	if (log.isDebugLogging())
                log.debug("WsdmGenericHandler::processSoapFault" +  " SOAPException soapEnv == null");
        	soapEnv = null;
        }
        
        
        if (soapEnv == null) return false;
        
        SOAPBody soapBody = null;
        
        try {
        soapBody = soapEnv.getBody();
        } catch (SOAPException e) {
        	if (log.isDebugLogging())
                log.debug("WsdmGenericHandler::processSoapFault" +  " soapBody == null");
        	soapBody = null;
        }
        if (soapBody == null) return false;     
        
        SOAPFault soapFault = soapBody.getFault();
        
        // True is returned only after the fault has been handed to sendoutSoapFaultInfo.
        if (soapFault == null) return false;
        
        //send out SoapFault.
        sendoutSoapFaultInfo(soapFault, wsdmMessageContext);  
        
        return true; 
    }
    
    public void destroy() {
        if (log.isDebugLogging()) {
            log.debug("destroy");
        }
    }
    
    /**
     * Returns only the message text, which is null for a throwable created without one.
     */
    protected String dumpStackTrace(Throwable t) {
        return t.getMessage(); 
    }

    public QName[] getHeaders() {
        if (log.isDebugLogging()) {
            log.debug("getHeaders");
        }
        return null;
    }

    /**
     * Stores the operation name and namespace in the WSNameCache.
     * 
     */
    public void setNameCache(String operationName,String namespace) {
    	WSNameCache.setOperationName(operationName);
    	WSNameCache.setNamespaceURI(namespace);
    }   
    
	// Returns the namespace of the operation element in the soap body,
	// or null when xml parsing is disabled.
	protected String getOperationNamespaceFromSoapBody(String inputString )
	{	
        String operationNamespace = null;		
		// Builds a new deserializer for each call and returns its service name, which is the URI
		// bound to the prefix of the first element that is neither Envelope nor Body. With parsing
		// enabled, a failed parse or a missing binding leaves the empty string.
		if(WSMUtils.xmlParsingEnabled()) {
            if (log.isDebugLogging()) {
                log.debug("WsdmGenericHandler: xml parsing is enabled, attempting to getOperationNamespaceFromSoapBody");
            }
            operationNamespace = "";
            if (log.isDebugLogging())
                log.debug("getServiceOperationNameFromSoapBody(" + inputString + ",...)");

            SimpleServiceDeserializer ssd = new SimpleServiceDeserializer(
                    inputString);

            try {
                ssd.parse();
                operationNamespace = ssd.getServiceName();
            } catch (SAXException e) {
                log.error("WsdmGenericHandler::getServiceOperationNameFromSoapBody" + e);

            } catch (Exception e) {
                log.error("WsdmGenericHandler::getServiceOperationNameFromSoapBody)" + e);
            }
        } else {
            if (log.isDebugLogging()) {
                log.debug("WsdmGenericHandler: xml parsing is disabled, will NOT attempt to getOperationNamespaceFromSoapBody");
            }
        }
	    return operationNamespace;	
	}
    
    /**
     * Does the SOAP Fault spool.
     * 
     * @param soapfault a SOAPFault
     * @param context a WsdmMessageContext
     */
    protected void sendoutSoapFaultInfo(SOAPFault soapFault, WsdmMessageContext context)       
    {              
        // A null fault is ignored. Otherwise the fault is always forwarded to
        // wsdmHandlerUtil.spoolFault, which wsdmInit must have assigned, and the detail array
        // passed with it may be null.
        if(soapFault == null)
            return;
                                    
        //find detail entries
        String[] sarr = null;

        try{
            // Collects the value of each DetailEntry into a String array. When there is no detail,
            // the array stays null.
            if (soapFault.getDetail() != null){
                Detail detail = soapFault.getDetail();
                if(detail!=null){
                    Iterator it = detail.getDetailEntries();
                    ArrayList listDetailEntries = new ArrayList();
                    if (it != null) {
                        while (it.hasNext()) {
                            Object anObject = it.next();
                            // Objects of other types are skipped after a debug message.
                            if (anObject instanceof DetailEntry) {
                                DetailEntry entry =  (DetailEntry) anObject;
                                if( entry != null)
                                    listDetailEntries.add(entry.getValue());
                            } else {
                                log.debug("Object is not an instance of soap.DetailEntry:"+ anObject);
                            }
                        }
                    }
                    sarr = (String[])listDetailEntries.toArray(new String[listDetailEntries.size()]);
                }
            }
        }catch(Error e){
            log.debug("WsdmGenericHandler::sendoutSoapFaultInfo " + WSMUtils.dumpStackTrace(e));
        }

        //populate fault info which will spool out fault
        wsdmHandlerUtil.spoolFault(
            context,
            soapFault.getFaultActor(),
            soapFault.getFaultCode().toString(),
            soapFault.getFaultString(),
            sarr);               
    }

	
	protected void setPortName(HttpServletRequest req, WsdmMessageContext wsdmMessageContext)
	{
		if (req != null)
		{	
			if(req.getServerPort()==80)
			{	wsdmMessageContext.setPortName("http://" +
				  req.getServerName() + req.getRequestURI());			
			}else
			{
				wsdmMessageContext.setPortName("http://" +
				  req.getServerName() + ":" + req.getServerPort() + req.getRequestURI());
			}
		}
	}


	/**
	 * Looks up the Wsdm message context stored under the transaction id key.
	 *
	 * @param context a MessageContext.
	 * @return a WsdmMessageContext. Can be null.
	 */
	protected WsdmMessageContext setupTransactionId(MessageContext context) 
    {
		WsdmMessageContext wsdmMessageContext = null;

		// Only reads the stored context; it never creates or stores one. When a context is found,
		// its operation name and namespace are pushed into WSNameCache. Otherwise null is returned
		// and the cache is left as it was.
		if(context.containsProperty(KEY_TRANS_ID)) 
        {
			wsdmMessageContext = (WsdmMessageContext)context.getProperty(
					 KEY_TRANS_ID);
		} 
        
        if(wsdmMessageContext != null) 
        {
			setNameCache(wsdmMessageContext.getOperationName(),wsdmMessageContext.getOperationNameSpace());
		} 

		return wsdmMessageContext;			
	}			


	protected WsdmMessageContext wsdmHandleResponse(MessageContext context) 
	{
		// When no context is stored, a new one with this handler's observation type is returned.
		// That new context is not put into the MessageContext, and the name cache is not updated
		// for it.
		WsdmMessageContext wsdmMessageContext
				= (WsdmMessageContext)context.getProperty(KEY_TRANS_ID);
		
		if(wsdmMessageContext == null) 
        {
			//generate a new WsdmMessageContext, as it is not provided.
			wsdmMessageContext = new WsdmMessageContext(
					getObservationType());
		} 
        else 
        {
			 setNameCache(wsdmMessageContext.getOperationName(), wsdmMessageContext.getOperationNameSpace());
		}
		
		return wsdmMessageContext;
	}
    	
	public boolean hasSOAPHeader(MessageContext context, String headerName) 
    {
        return false;
	}

	
	public void addSOAPHeader(MessageContext context, String headerName) 
    {
        return;
	}
    
    
	public int getObservationType() {
		int intValue;
        synchronized (observationType) {
			intValue = observationType;
        }
		return intValue;
	}

    public void setObservationType(int  oType)
    {
        synchronized (observationType)
        {
            observationType = oType;
        }    
    }


	
	public void wsdmInit(HandlerInfo config) 
	{
		// The observation type becomes client only for the configured value 2 and server for
		// anything else. The process-wide WsdmHandlerUtil is taken here, so subclasses must call
		// this before any fault is sent.
		setObservationType(WsdmHandlerUtil.getObservationType(config));
    	wsdmHandlerUtil = WsdmHandlerUtil.getWsdmHandlerUtil();
	}	

}
