/*
 * Names an Axis2 client out-in call from the message context passed as the first invocation
 * parameter, index 0. The service name is that context's getTo().getAddress(). The namespace is
 * the QName namespace of the first SOAP body child, and the operation name is that child's local
 * name. getNamespace and getOperationName each walk the envelope again through getChild. No
 * fallback strings are applied: any failure goes to WSMUtils.handleException and the method
 * returns null.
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

public class Axis2ClientOutIn1NameFormatter  extends ANameFormatter
{
    /**
     * Assigned from the agent in the constructor and used for the debug lines in getNamespace and
     * getOperationName.
     */
    protected IModuleFeedbackChannel                  logger = null;
    
    /**
     * Construct a Axis2ClientOutIn1NameFormatter for the specified IAgent.
     * @param agent the IAgent under which this instance will operate
     */
    public Axis2ClientOutIn1NameFormatter(IAgent agent){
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
            // There are no null checks between the steps. A null context or endpoint reference is
            // left to WSMUtils and the catch block below.
            Object messageContext = p_invocationData.getInvocationParameterAsObject(0);
            Object endpointReference = 
            	WSMUtils.invokeMethodOnObject(messageContext,"getTo");
            serviceURI = (String)WSMUtils.invokeMethodOnObject(endpointReference,"getAddress");
        }
        catch(Throwable bomb){
            String message = Thread.currentThread() + " Caught unexpected exception while resolving service URI";
            WSMUtils.handleException(getAgent(),message,bomb);
        }
        // Null when the address could not be read; callers get no default string here.
        return serviceURI;
    }
    
    /**
     * Returns the first child element of the SOAP body of the message context
     * passed as the first invocation parameter.
     */
    public Object getChild(InvocationData p_invocationData) throws Exception {
        // Uses the same parameter index as getServiceName. Both must be changed together if the
        // instrumented method's signature differs.
        Object messageContext = p_invocationData.getInvocationParameterAsObject(0);
        Object soapEnvelope = WSMUtils.invokeMethodOnObject(messageContext,"getEnvelope");
        Object soapBody = WSMUtils.invokeMethodOnObject(soapEnvelope,"getBody");
        // The first node under the SOAP body is taken as the operation element that both
        // getNamespace and getOperationName read.
        return WSMUtils.invokeMethodOnObject(soapBody,"getFirstOMChild");
    }
    
    /**
     * {@inheritDoc}
     */
    public String getNamespace(InvocationData p_invocationData){
        String namespaceURI = null;
        
        try{
            Object child = this.getChild(p_invocationData);
            Object qName = WSMUtils.invokeMethodOnObject(child, "getQName");
            // For an element named {urn:example}getQuote, this yields "urn:example".
            namespaceURI = (String) WSMUtils.invokeMethodOnObject(qName, "getNamespaceURI");
            logger.debug("Axis2ClientOutIn1NameFormatter:: namespaceURI= "+namespaceURI);
        }
        catch(Throwable bomb){
            // Building the message calls getInvocationObject().getClass(). If that throws, the
            // inner catch still reports the original exception with a fixed text.
            try{
            String message = Thread.currentThread() + " Caught unexpected exception while resolving web service operation namespace URI from " + p_invocationData.getInvocationObject().getClass();
            WSMUtils.handleException(getAgent(),message,bomb);
            }
            catch(Exception e){
                WSMUtils.handleException(getAgent(),"Caught unexpected exception while resolving web service operation namespace URI",bomb);
            }
        }
        // Returns null on any failure.
        return namespaceURI;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getOperationName(InvocationData p_invocationData){
        String operationName = null;
        try{
        	// Calls getChild again rather than sharing the child found by getNamespace.
        	operationName = (String) WSMUtils.invokeMethodOnObject(this.getChild(p_invocationData),"getLocalName");
            logger.debug("Axis2ClientOutIn1NameFormatter:: getOperationName operationName= "+operationName);
        }
        catch(Throwable bomb){
            try{
            String message = " Caught unexpected exception while resolving web service operation namespace URI from " + p_invocationData.getInvocationObject().getClass();
            WSMUtils.handleException(getAgent(),message,bomb);
            }
            catch(Exception e){
                WSMUtils.handleException(getAgent(),"Caught unexpected exception while resolving web service operation name",bomb);
            }
        }
        // Returns null on any failure.
        return operationName;
    }
}
