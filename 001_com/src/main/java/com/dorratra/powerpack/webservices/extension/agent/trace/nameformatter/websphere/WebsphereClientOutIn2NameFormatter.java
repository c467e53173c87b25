package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

/** This is a name formatter that is intended to work with Websphere engines */
public class WebsphereClientOutIn2NameFormatter extends ANameFormatter {
    protected IModuleFeedbackChannel logger = null;

    /** Creates a new WebsphereClientOutIn2NameFormatter and associates it with the agent */
    public WebsphereClientOutIn2NameFormatter(IAgent agent) {
        super(agent);
        logger = agent.IAgent_getModuleFeedback();
        WSMUtils.refreshLogLevels();
    }
    
    /** Gets the name of the service from the invocation object in the Invocation data.<br><br>
        To obtain this data, the following call chain is traversed:<br><pre>
        Invocation.getOptions().getTo().getAddress()</pre><br>
        Note that the key value "com.dorratra.powerpack.webservices.trace.ServiceNameKey" is used to look up
        the value of the service name in the data store of the invocation data.  If the value is not 
        present, then the data is obtained from the invocation objects as described above.<br>
        Once the value is retrieved from the invocation objects, it is stored in the invocation data
        using the previously stated key, to enable faster name resolution if the value is requested again
        for the same invocation data.<br><br>
     */
    @Override
    public String getServiceName(
        com.dorratra.introscope.agent.trace.InvocationData invocationData) {
        // A cached value short-circuits the lookup, including the "UnknownService" fallback stored
        // by an earlier failed call.
        String serviceURI = (String) invocationData.get("com.dorratra.powerpack.webservices.trace.ServiceNameKey");
        if (serviceURI != null) {
            return serviceURI;
        }

        Object call = null; // track the object just in case user wants to know something went wrong

        try {
            call = invocationData.getInvocationObject();
            if (call != null) {
                Object options = WSMUtils.invokeMethodOnObject(call, "getOptions");
                if (options != null) {
                    // call is reassigned at each step so the error message names the class of the
                    // last object reached before the failure.
                    call = options; // track the object just in case user wants to know something went wrong
                    Object to = WSMUtils.invokeMethodOnObject(options, "getTo");
                    if (to != null) {
                        call = to;  // track the object just in case user wants to know something went wrong
                        serviceURI = (String) WSMUtils.invokeMethodOnObject(to, "getAddress");                   
                    }
                }
            }
        }
        catch (Throwable bomb) {
            // If getInvocationObject itself throws, call is still null here and building this
            // message throws a NullPointerException out of the catch.
            String message =  Thread.currentThread() + " Caught unexpected exception while resolving web service operation namespace URI from " + call.getClass() + 
                " " + bomb;
            WSMUtils.handleException(getAgent(), message, bomb);
        }
        
        // An empty or missing address falls back to "UnknownService", and that fallback is cached
        // below, so later calls on the same invocation data never retry the lookup.
        if ((serviceURI == null) || (serviceURI.equals(""))) {
            serviceURI = "UnknownService";
        }
        
        invocationData.put("com.dorratra.powerpack.webservices.trace.ServiceNameKey", serviceURI); 
        
        return serviceURI;
    }
    
    /**
     * Walks parameter 0 through envelope, body and first child; throws if any reflective step
     * fails, and callers catch that as Throwable.
     */
    public Object getChild(com.dorratra.introscope.agent.trace.InvocationData invocationData) throws Exception {

	Object mcontext = invocationData.getInvocationParameterAsObject(0);
	Object mEnvelope = WSMUtils.invokeMethodOnObject(mcontext, "getEnvelope");
    	Object mBody = WSMUtils.invokeMethodOnObject(mEnvelope, "getBody");
    	Object mChild = WSMUtils.invokeMethodOnObject(mBody, "getFirstOMChild");

    	return mChild;
    }
    
    
    
    /** Gets the namespace URI of the web service operation from the parameter list in the Invocation data.<br><br>
        To obtain this data, the following call chain is traversed:<br><pre>
        Invocation.getInvocationParameterAsObject(0).getEnvelope().getBody().getFirstOMChild().getQName().getNamespaceURI()</pre><br>
        Note that the key value "com.dorratra.powerpack.webservices.trace.NamespaceKey" is used to look up
        the value of the namespace in the data store of the invocation data.  If the value is not 
        present, then the data is obtained from the parameter list as described above.<br>
        Once the value is retrieved from the parameter list, it is stored in the invocation data
        using the previously stated key, to enable faster name resolution if the value is requested again
        for the same invocation data.<br><br>
     */
    @Override
    public String getNamespace(com.dorratra.introscope.agent.trace.InvocationData invocationData) {
        String namespaceURI = (String) invocationData.get("com.dorratra.powerpack.webservices.trace.NamespaceKey");
        if (namespaceURI != null) {
            return namespaceURI;
        }

        try {
            // The namespace and operation lookups each rebuild the child chain rather than sharing
            // one result.
            Object mChild = getChild(invocationData);
	    Object qName = WSMUtils.invokeMethodOnObject(mChild, "getQName");
	    logger.debug("WebsphereClientOutIn2NameFormatter:: QName= " + qName);	    
	    namespaceURI = (String)WSMUtils.invokeMethodOnObject(qName, "getNamespaceURI");
	    logger.debug("WebsphereClientOutIn2NameFormatter:: namespaceURI= " + namespaceURI);	    
        }
        catch (Throwable bomb) {
	     // Building the message can itself throw when the invocation object is null, so a second,
	     // plainer report is the fallback.
	     try {
		   String message =  Thread.currentThread() + " Caught unexpected exception while resolving web service operation namespace URI from " + invocationData.getInvocationObject().getClass() + 
		       " " + bomb;
		   WSMUtils.handleException(getAgent(), message, bomb);
	     }
	     catch( Exception e1) {
		// OK, We've reached our maximum effort, someone has to throw up a flag based on the logs.
		WSMUtils.handleException(getAgent(), "Caught unexpected exception while resolving web service operation namespace URI", bomb);
            }
        }
        
        if ((namespaceURI == null) || (namespaceURI.equals(""))) {
            // The namespace fallback uses the same "UnknownService" text as the service name, not
            // a namespace-specific value.
            namespaceURI = "UnknownService";
        }

        invocationData.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", namespaceURI); 
        
        return namespaceURI;
    }
    
    /**
     * Gets the operation name as the local name of the first body child, cached under
     * "com.dorratra.powerpack.webservices.trace.OperationNameKey".
     */
    @Override
    public String getOperationName(com.dorratra.introscope.agent.trace.InvocationData invocationData) {
        String operationName = (String) invocationData.get("com.dorratra.powerpack.webservices.trace.OperationNameKey");
        if (operationName != null) {
            return operationName;
        }
      
        try {

	    Object mChild = getChild(invocationData);
	    operationName = (String)WSMUtils.invokeMethodOnObject(mChild, "getLocalName");
	    logger.debug("WebsphereClientOutIn2NameFormatter:: getOperationName operationName= " + operationName);	    	    
        }
        catch (Throwable bomb) {
	      try {
		    String message =  " Caught unexpected exception while resolving web service operation namespace URI from " + invocationData.getInvocationObject().getClass() + 
			" " + bomb;
		    // This path reports through handleError, while the service and namespace lookups use
		    // handleException.
		    WSMUtils.handleError(getAgent(), message, bomb);
	      }
	      catch( Exception e1) {
		// OK, We've reached our maximum effort, someone has to throw up a flag based on the logs.
		WSMUtils.handleError(getAgent(), "Caught unexpected exception while resolving web service operation name", bomb);
            }
        }
        
        // A missing or empty local name becomes "UnknownOperationName", which is then cached like
        // a real name.
        if ((operationName == null) || (operationName.equals(""))) {
            operationName = "UnknownOperationName";
        }
        
        invocationData.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", operationName); 
        
        return operationName;
    }
}
