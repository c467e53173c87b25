/*
 * Derives the service, namespace and operation names for a traced asynchronous Axis2 client call
 * from the invocation object. The service name comes from its options' target address. The
 * namespace and operation name come from the first child of the SOAP body, which getChild reaches
 * through the object's msgctx field. getNamespace and getOperationName each call getChild
 * separately, so the message is walked once for each name. Every failure is caught and passed to
 * WSMUtils, and a null or empty result is replaced by a fixed fallback string.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.axis2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

/**
 *constructs a name based on the callback initiated from the Axis2 web service client
 * during an asynchronous SOAP call...
 */

public class Axis2ClientAsyncNameFormatter 
    extends ANameFormatter
{
    /**
     * Set from the agent's module feedback channel in the constructor; getNamespace and
     * getOperationName use it for debug output without checking it for null.
     */
    protected IModuleFeedbackChannel                  logger                                  = null;
        
    /**
     * Construct a Axis2ClientAsyncNameFormatter for the specified IAgent.
     * @param agent the IAgent under which this instance will operate
     */
    public Axis2ClientAsyncNameFormatter(IAgent agent){
    	super(agent);
    	 logger = agent.IAgent_getModuleFeedback();
    	 WSMUtils.refreshLogLevels();
    }
    
    /**
     * {@inheritDoc}
     */
    public String getServiceName(InvocationData p_invocationData){
        String serviceURI = null;
        Object call = null;
        try{
            call = p_invocationData.getInvocationObject();
            // Each null check stops the getOptions, getTo, getAddress chain early and leaves
            // serviceURI null, which the return statement turns into "UnknownService".
            if(call != null){
            	call = WSMUtils.invokeMethodOnObject(call,"getOptions");
                if(call!=null){
                	call = WSMUtils.invokeMethodOnObject(call,"getTo");
                    if(call!=null){
                        serviceURI = (String)WSMUtils.invokeMethodOnObject(call,"getAddress");
                    }
                }
            }
        }
        catch(Throwable bomb){
            String message = Thread.currentThread() + " Caught unexpected exception while resolving web service operation namespace URI from " + call.getClass() + " " + bomb;
            WSMUtils.handleError(getAgent(),message,bomb);
        }
        return serviceURI != null && !serviceURI.equals("")?serviceURI:"UnknownService";
    }
    
    /**
     * Returns the first child element of the SOAP body of the message context
     * held by the invocation object.
     */
    public Object getChild(InvocationData p_invocationData) throws Exception {
        Object transportNonBlockingInvocationWorker = p_invocationData.getInvocationObject();
        // The message context is read from the field named msgctx rather than through a getter.
        // getChild does no null checks of its own, so any exception it raises goes to the callers'
        // catch blocks.
        Object messageContext = WSMUtils.getField(transportNonBlockingInvocationWorker, "msgctx");
        Object soapEnvelope = WSMUtils.invokeMethodOnObject(messageContext, "getEnvelope");
        Object soapBody = WSMUtils.invokeMethodOnObject(soapEnvelope, "getBody");
        return WSMUtils.invokeMethodOnObject(soapBody, "getFirstOMChild");
    }
    
    /**
     * {@inheritDoc}
     */
    public String getNamespace(InvocationData p_invocationData){
    	String namespaceURI = null;
        try{
            Object child = this.getChild(p_invocationData);
            Object qName = WSMUtils.invokeMethodOnObject(child, "getQName");
            // Feedback channel: log the stack trace of the current thread if DEBUG is enabled
            if (logger.isDebugEnabled()) {
            	// The ArithmeticException from the division is captured only to carry the current
            	// thread's stack, which handleException receives. Because this sits inside the
            	// debug check, the cost is paid only when debug logging is on.
            	try {
            		int okay = 1 / 0; // Force exception to get the stack trace
            	} catch (Throwable bomb) {
            		String message = "Axis2ClientAsyncNameFormatter getNamespace stack trace:  "+bomb;
            		WSMUtils.handleException(getAgent(),message,bomb);
            	}
            	
            }
            logger.debug("Axis2ClientAsyncNameFormatter:: QName= "+qName);
            // The cast sits inside the try, so a non-String result is caught below like any other
            // failure and yields the fallback.
            namespaceURI = (String) WSMUtils.invokeMethodOnObject(qName, "getNamespaceURI");
            logger.debug("Axis2ClientAsyncNameFormatter:: namespaceURI= "+namespaceURI);
        }
        catch(Throwable bomb){
            // Building the message calls getInvocationObject().getClass(). If that throws, the
            // inner catch still reports the original exception with a fixed message.
            try{
            String message = Thread.currentThread() + " Caught unexpected exception while resolving web service operation namespace URI from " + p_invocationData.getInvocationObject().getClass() + " " + bomb;
            WSMUtils.handleError(getAgent(),message,bomb);
            }
            catch(Exception e){
                WSMUtils.handleError(getAgent(),"Caught unexpected exception while resolving web service operation namespace URI",bomb);
            }
        }
        // A missing namespace falls back to "UnknownService", the same string getServiceName uses.
        return namespaceURI != null && !namespaceURI.equals("")?namespaceURI:"UnknownService";
    }

    
    /**
     * {@inheritDoc}
     */
    public String getOperationName(InvocationData p_invocationData){
    	String operationName = null;
        try{
        	// The operation name is the local element name of the first body child, so a body
        	// whose first child is the element getFoo yields "getFoo".
        	operationName = (String) WSMUtils.invokeMethodOnObject(this.getChild(p_invocationData), "getLocalName");
            logger.debug("Axis2ClientAsyncNameFormatter:: getOperationName operationName= "+operationName);
        }
        catch(Throwable bomb){
            try{
            String message = " Caught unexpected exception while resolving web service operation namespace URI from " + p_invocationData.getInvocationObject().getClass() + " " + bomb;
            WSMUtils.handleError(getAgent(),message,bomb);
            }
            catch(Exception e){
                WSMUtils.handleError(getAgent(),"Caught unexpected exception while resolving web service operation name",bomb);
            }
        }
        // Null or empty becomes "UnknownOperationName".
        return (operationName!=null && !operationName.equals(""))?operationName:"UnknownOperationName";
    }
    
}
