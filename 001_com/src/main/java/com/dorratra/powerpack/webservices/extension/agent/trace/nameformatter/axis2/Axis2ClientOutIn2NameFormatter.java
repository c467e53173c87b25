/*
 * Names an Axis2 client out-in call from the message context passed as the second invocation
 * parameter, index 1. The service name is that context's getTo().getAddress(). The namespace and
 * operation name come from the first SOAP body child, which getChild finds. getNamespace stores
 * its result under the NamespaceKey entry of the invocation data and returns early whenever that
 * entry is non-null. getOperationName stores nothing and reads the message on every call.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.axis2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

/**
 * constructs a name based on the operation initiated from the Axis2 web service client...
 */

public class Axis2ClientOutIn2NameFormatter 
    extends ANameFormatter
{
    /**
     * Assigned from the agent in the constructor and used for debug output in getNamespace and
     * getOperationName.
     */
    protected IModuleFeedbackChannel logger = null;

    /**
     * Construct a Axis2ClientOutIn2NameFormatter for the specified IAgent.
     * @param agent the IAgent under which this instance will operate
     */
    public Axis2ClientOutIn2NameFormatter(IAgent agent){
    	super(agent);
    	 logger = agent.IAgent_getModuleFeedback();
    	 WSMUtils.refreshLogLevels();
    }
    
    /**
     * {@inheritDoc}
     */
    public String getServiceName(InvocationData p_invocationData){
        String serviceURI = null;
        try{
            // The message context here is parameter index 1, not 0, and getChild uses the same
            // index.
            Object messageContext = p_invocationData.getInvocationParameterAsObject(1);
            Object endpointReference = 
            	WSMUtils.invokeMethodOnObject(messageContext,"getTo");
            serviceURI = (String)WSMUtils.invokeMethodOnObject(endpointReference,"getAddress");
        }
        catch(Throwable bomb){
            // Failures are reported and serviceURI stays null; no default name is applied.
            WSMUtils.handleException(getAgent(),"Axis2ClientOutIn2NameFormatter getServiceName "+ bomb,bomb);
        }
        return serviceURI;
    }
    
    /**
     * Returns the first child element of the SOAP body of the message context
     * passed as the second invocation parameter.
     */
    public Object getChild(InvocationData p_invocationData) throws Exception{
        Object messageContext = p_invocationData.getInvocationParameterAsObject(1);
        Object soapEnvelope = WSMUtils.invokeMethodOnObject(messageContext, "getEnvelope");
        Object soapBody =  WSMUtils.invokeMethodOnObject(soapEnvelope, "getBody");
        // The first node under the SOAP body is taken as the operation element.
        return WSMUtils.invokeMethodOnObject(soapBody, "getFirstOMChild");
    }
    
    /**
     * {@inheritDoc}
     */
    public String getNamespace(InvocationData p_invocationData){
        String namespaceURI = (String)p_invocationData.get("com.dorratra.powerpack.webservices.trace.NamespaceKey");
        // Only null triggers a lookup. Any stored value, including "UnknownService" written by an
        // earlier call, is returned as is.
        if(namespaceURI != null) return namespaceURI;
        try{
            Object child = this.getChild(p_invocationData);
            Object qName = WSMUtils.invokeMethodOnObject(child,"getQName");
            logger.debug("Axis2ClientOutIn2NameFormatter:: QName= "+qName);
            // For a child element {urn:example}getQuote, this yields "urn:example".
            namespaceURI = (String)WSMUtils.invokeMethodOnObject(qName,"getNamespaceURI");
            logger.debug("Axis2ClientOutIn2NameFormatter:: namespaceURI= "+namespaceURI);
        }
        catch(Throwable bomb){
            try{
            // Building the message calls getInvocationObject().getClass(). If that throws, the
            // inner catch still reports the original exception.
            String message = " Axis2ClientOutIn2NameFormatter getNamespace "+p_invocationData.getInvocationObject().getClass() + " " + bomb;
            WSMUtils.handleException(getAgent(),message,bomb);
            }
            catch(Exception e){
                WSMUtils.handleException(getAgent(),"Axis2ClientOutIn2NameFormatter getNamespace 2 ",bomb);
            }
        }
        // Null or empty becomes "UnknownService", so the entry stored next is never null and later
        // calls return at the early check.
        if(namespaceURI==null || namespaceURI.equals("")) namespaceURI = "UnknownService";
        p_invocationData.put("com.dorratra.powerpack.webservices.trace.NamespaceKey",namespaceURI);
        return namespaceURI;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getOperationName(InvocationData p_invocationData){
    	// Unlike getNamespace, this result is not stored, so every call walks the message again
    	// through getChild.
    	String operationName = null;
        try{
        	operationName = 
                (String) WSMUtils.invokeMethodOnObject(this.getChild(p_invocationData),"getLocalName");
            logger.debug("Axis2ClientOutIn2NameFormatter:: getOperationName operationName= "+operationName);
        }
        catch(Throwable bomb){
            try{
            String message = "Axis2ClientOutIn2NameFormatter getOperationName "+p_invocationData.getInvocationObject().getClass() + " " + bomb;
            WSMUtils.handleException(getAgent(),message,bomb);
            }
            catch(Exception e){
                WSMUtils.handleException(getAgent(),"Axis2ClientOutIn2NameFormatter getOperationName 2 ",bomb);
            }
        }
        // Returns null on any failure.
        return operationName;
    }
}
