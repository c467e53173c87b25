package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;

public class  WSDMNW71ServerFaultFormatter extends WSDMFaultFormatter {

	public WSDMNW71ServerFaultFormatter(IAgent agent) {
		super(agent);
	}
	
	protected Object getMessageContext(InvocationData data) throws RuntimeException
	{
	  	Object wsdmContextObj = null;
	  	try {
	  		Object providerContextHelperImplObj = data.getInvocationParameterAsObject(0);
	  		Object dynamicContext= WSMUtils.invokeMethodOnObject(providerContextHelperImplObj,"getDynamicContext");
	  		
	    	ClassLoader wilyCL = WSMUtils.getWilyClassLoader();
	    	// A missing class loader or any reflective failure yields null after a debug log; the
	    	// parent getters then report UnknownService or UnknownOperationName.
	    	if (wilyCL == null) {
	    		WSMUtils.getLogger().debug("Ignore WSDMNW71ServerFaultFormatter invocation before RuntimeProcessingEnvironment is created");
	    		return wsdmContextObj;
	    	}

	    	wsdmContextObj = WSMUtils.invokeMethodOnObject(dynamicContext,
	     			"getProperty",
	        		new Class[] { String.class},
	                new Object[] { "WSDM_TRANSID" });

	  	} catch(Exception e) {
	  		WSMUtils.getLogger().debug("WSDMNW71ServerFaultFormatter.getMessageContext:" + e.toString());
	  	}
	  	
	  	return wsdmContextObj;
	}
}
