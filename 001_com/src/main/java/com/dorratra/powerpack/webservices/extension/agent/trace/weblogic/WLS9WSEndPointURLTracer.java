/*
 * Adds the JAX-RPC endpoint address of the traced stub to the component trace as WSEndPointURL,
 * during finish. It reads the standard endpoint address property through a one-String-argument
 * getter found by WSMUtils. It has no fallback if that fails. Exceptions are printed to standard
 * error, and start does nothing.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Method;

public class WLS9WSEndPointURLTracer extends AWSTracer{

	public WLS9WSEndPointURLTracer(IAgent agent, AttributeListing configuration,
			ProbeIdentification probeDetails, Object sampleTracedObject) {
		super(agent, configuration, probeDetails, sampleTracedObject);
	}

	public void ITracer_startTrace(int startCalledTimesOnStamp, InvocationData invocationData) {	
	
	}

	public void ITracer_finishTrace(int finishCalledTimesOnStamp, InvocationData invocationData) {

		try {
              
			String targeEndptURLStr = null;
			Object stub = invocationData.getInvocationObject();	
			
			Class cl = stub.getClass();
			// WSMUtils finds the getter on the stub's runtime class; the invoke below passes it
			// one String.
			Method _getProperty = WSMUtils.find_GetPropertyWithStringArgMethod(cl) ;
			Object tEndpntObj = _getProperty.invoke(stub, "javax.xml.rpc.service.endpoint.address");			    
			// WSMUtils.toString converts the property value, whatever its type, into the URL
			// string.
			targeEndptURLStr = WSMUtils.toString(tEndpntObj);
			
            // Nothing is recorded if any earlier step threw.
            getComponentTracer().addExtraParameter("WSEndPointURL", targeEndptURLStr.toString());
			
		} catch(Exception ex){
			ex.printStackTrace();
	
		}
	
	}
}
