/*
 * Names a call handled by an Axis2 server from the message context passed as invocation parameter
 * 0. The namespace is the target namespace of the context's AxisService and is recomputed on every
 * call. The service name and operation name are stored in the invocation data under ServiceNameKey
 * and OperationNameKey, and a stored non-null value is returned without reading the context. The
 * service name comes from the To address, or from the service context's own endpoint reference
 * when that is blank. The operation name is the local part of the AxisOperation's name and
 * defaults to "UnknownOperationName".
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.axis2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

/**
 * constructs a name based on the service and operation invoked on the Axis2 web service server side...
 */
public class Axis2ServerNameFormatter extends ANameFormatter
{
    /**
     * Assigned from the agent in the constructor; every method writes its debug lines through it.
     */
    protected IModuleFeedbackChannel logger;

    /**
     * Construct a Axis2ServerNameFormatter for the specified IAgent.
     * @param agent the IAgent under which this instance will operate
     */
    public Axis2ServerNameFormatter(IAgent agent){
    	super(agent);
    	logger = agent.IAgent_getModuleFeedback();
    	WSMUtils.refreshLogLevels();
    }
    
    /**
     * {@inheritDoc}
     */
    public String getNamespace(InvocationData p_invocationData) {
        String namespaceURI = null; 
        Object call = null;
        try {
        	if (logger.isDebugEnabled()) {
        		logger.debug("Axis2ServerNameFormatter::getNamespace");
        	}
        	call = p_invocationData.getInvocationParameterAsObject(0);
            if(call != null){
                call = WSMUtils.invokeMethodOnObject(call,"getAxisService");
                if(call != null){
                    // A null context or service leaves namespaceURI null, and that null is
                    // returned without a default.
                    namespaceURI = (String)WSMUtils.invokeMethodOnObject(call,"getTargetNamespace");
                }
            }
        }
        catch (Throwable bomb) {
            WSMUtils.handleException(getAgent(),"Axis2ServerNameFormatter getNamespace ",bomb);
        }
        if (logger.isDebugEnabled()) {
        	logger.debug("Axis2ServerNameFormatter:: namespaceURI= "+namespaceURI);
        }
        return namespaceURI;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getServiceName(InvocationData p_invocationData) {
        // check if we have processed this at the BCI level
        String serviceURI = (String) p_invocationData.get("com.dorratra.powerpack.webservices.trace.ServiceNameKey");
        // Only a non-null entry short-circuits. A null stored by an earlier failed lookup is
        // retried on the next call.
        if(serviceURI != null) return serviceURI;

        Object call = null;
        try {
            call = p_invocationData.getInvocationParameterAsObject(0);
            if(call != null){
                // When the To endpoint reference or its address is missing, control continues to
                // the fallback below.
                Object endPointReference = WSMUtils.invokeMethodOnObject(call,"getTo");
                if(endPointReference != null) {
                    serviceURI = (String) WSMUtils.invokeMethodOnObject(endPointReference,"getAddress");
                }
            }

            // If the To address gave no service name, fall back to the service context's EPR:
            if (serviceURI == null || "".equals(serviceURI.trim())) {
                // Fallback chain: operation context, then service context, then that context's own
                // endpoint reference.
                call = WSMUtils.invokeMethodOnObject(call,"getOperationContext");
                if(call!=null){
                    call = WSMUtils.invokeMethodOnObject(call,"getServiceContext");
                    if(call!=null){
                        call = WSMUtils.invokeMethodOnObject(call,"getMyEPR");
                        if(call!=null){
                            serviceURI = (String)WSMUtils.invokeMethodOnObject(call,"getAddress");
                            // removeTrailingSlash is applied only on this fallback path; an
                            // address taken from getTo is kept as read.
                            serviceURI = WSMUtils.removeTrailingSlash(serviceURI);
                            if (logger.isDebugEnabled()) {
                            	logger.debug("Axis2ServerNameFormatter::getServiceName  address="+serviceURI);
                            }
                        }  
                    } 
                }  
            }

        }
        catch (Throwable bomb) {
            // On failure, whatever serviceURI held before the exception, possibly null, is still
            // stored and returned.
            WSMUtils.handleException(getAgent(),"Axis2ServerNameFormatter getServiceName ",bomb);
        }

        // Store the result in the invocation data so later lookups reuse it.
        p_invocationData.put("com.dorratra.powerpack.webservices.trace.ServiceNameKey", serviceURI);

        // May return null, since no default string is substituted for the service name.
        return serviceURI;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getOperationName(InvocationData p_invocationData) {
        // check if this has been processed at the BCI level
        String operationName = (String) p_invocationData.get("com.dorratra.powerpack.webservices.trace.OperationNameKey");
        // The default applied below means a stored entry is never null after one call, so a second
        // call with the same invocation data returns here.
        if(operationName != null) return operationName;
        
        Object call = null;
        try {
        	if (logger.isDebugEnabled()) {
        		logger.debug("Axis2ServerNameFormatter::getOperationName");
        	}
            // Without invocation parameters nothing is read, and the result becomes
            // "UnknownOperationName".
            if (p_invocationData.hasInvocationParametersAvailable()) {
                call = p_invocationData.getInvocationParameterAsObject(0);
                if(call != null) {
                    call = WSMUtils.invokeMethodOnObject(call, "getAxisOperation");
                    if (call != null) {
                        call = WSMUtils.invokeMethodOnObject(call, "getName");
                        if(call != null) {
                            // AxisOperation.getName returns a QName, so an operation
                            // {urn:example}placeOrder yields "placeOrder".
                            operationName = (String) WSMUtils.invokeMethodOnObject(call,"getLocalPart");
                        }
                    }
                }
            }
        }
        catch (Throwable bomb) {
                WSMUtils.handleException(getAgent(),"Axis2ServerNameFormatter getOperationName ",bomb);
        }
        if (operationName == null || operationName.equals("")) {
            // Empty and null names are stored as this default, so the stored entry is always
            // non-null.
            operationName = "UnknownOperationName"; // default operation name
        }

        // Store the result in the invocation data so later lookups reuse it.
        p_invocationData.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", operationName);
        // Always non-null, unlike the results of getServiceName and getNamespace.
        return operationName;
    }
}
