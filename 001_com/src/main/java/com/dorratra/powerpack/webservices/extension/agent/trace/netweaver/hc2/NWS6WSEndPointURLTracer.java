package com.dorratra.powerpack.webservices.extension.agent.trace.netweaver.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.IInvocationDataParameterCallback;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * This class is responsible for capturing the WebService EndPoint URL for Webservice Invocations
 * on the SAP JaxRPC client. The URL is added as a parameter through the invocation data parameter callback.
 */
public class NWS6WSEndPointURLTracer extends AWSTracer
implements IInvocationDataParameterCallback {

    /**
     * Constants for extraction the Endpoint.
     */
    private static final String kEndpointUrl = "endpointUrl";
    private static final String kBindingConfig = "bindingConfig";

    public NWS6WSEndPointURLTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification probeIdentification, Object sample) {
        super(agent, attributeListing, probeIdentification, sample);
    }

    public void ITracer_startTrace(int callId, InvocationData invocationData) {
    	//Nothing from the startTracer perspective. Only the finish methodExit can be used. 
    }

	public void ITracer_finishTrace(int callId, InvocationData invocationData) {

		// The callback is registered once per invocation data, so repeated exits do not overwrite
		// it; parameters are then added only when the agent asks for them.
		if (!invocationData.isParameterCallbackInitialized()) {
			invocationData.setParameterCallback(this);
		}

	}
	/**
	 * This method actually traverses through the InvocationObjects to retrieve the bindingObject, 
	 * which in turn contains the EndPointURL.
	 * @param invocationData
	 * @return Returns the container object..
	 * Reflection is used so that this class has no compile-time dependency on the traced classes.
	 * @throws NoSuchMethodException 
	 * @throws IllegalAccessException 
	 * @throws IllegalArgumentException 
	 * @throws InvocationTargetException 
	 */
	private Object getBindingConfig(InvocationData invocationData)
			throws NoSuchMethodException, SecurityException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		Method m;
		Object invObj = invocationData.getInvocationParameterAsObject(0);
		m = WSMUtils.getMethodForObject(invObj, "getSubContext",
				new Class[] { String.class });
		Object configObj = m.invoke(invObj, kBindingConfig);
		return configObj;
	}
	
	public void IInvocationDataParameterCallback_addParameters(
			InvocationData data, Map parameters) {
		
		 try {
	            String name = null;
	    		// This reflection runs when the agent collects parameters, not during the traced
	    		// call itself.
	    		Object configObj  = getBindingConfig(data);		
	    		Method m = WSMUtils.getMethodForObject(configObj,"getProperty", new Class[] {String.class});
				name = (String)m.invoke(configObj, kEndpointUrl);
				// A null URL leaves the map untouched instead of storing a null entry.
				if (name != null) {
					parameters.put("WSEndPointURL",name.toString());
				}
	        } catch (Exception bomb) {
	            // Exceptions here are only printed, so a failed lookup just leaves the URL
	            // parameter out.
	            bomb.printStackTrace();
	        }
		
	}
}
