/*
 * Captures the endpoint address used by the traced call and attaches it to the component trace as
 * the WSEndPointURL parameter. The work is done in finish. It reads a private endpointAddress
 * field from the second invocation argument by reflection. Start only logs. Any Throwable in
 * finish is reported through WSMUtils.handleError instead of propagating.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;

public class WLS10WSEndPointURLTracer extends AWSTracer {

	public WLS10WSEndPointURLTracer(IAgent agent,
			AttributeListing configuration, ProbeIdentification probeDetails,
			Object sampleTracedObject) {
		super(agent, configuration, probeDetails, sampleTracedObject);
	}

	public void ITracer_startTrace(int startCalledTimesOnStamp, InvocationData invocationData) {
		WSMUtils.getLogger().debug("WLS10WSEndPointURLTracer ITracer_startTrace");
	}

	public void ITracer_finishTrace(int finishCalledTimesOnStamp, InvocationData invocationData) {
		WSMUtils.getLogger().debug("WLS10WSEndPointURLTracer ITracer_finishTrace");
		try {

		    // Index 1 is the second argument of the traced method.
		    Object serviceReq = invocationData.getInvocationParameterAsObject(1);
		    // getDeclaredField looks only at this runtime class, not its superclasses. A subclass
		    // that inherits the field therefore throws NoSuchFieldException.
		    Class serviceReqClass = serviceReq.getClass();
		    
            // the endpoint address is only held in a private field of the request
            Field endpointAddressField = serviceReqClass.getDeclaredField("endpointAddress");  
            // Needed because the field is private. Without it, get throws IllegalAccessException.
            endpointAddressField.setAccessible(true);

            Object endpointAddressObj = endpointAddressField.get(serviceReq); 
            // The field value's toString becomes the WSEndPointURL extra parameter on the
            // component tracer.
            getComponentTracer().addExtraParameter("WSEndPointURL", endpointAddressObj.toString());
            WSMUtils.getLogger().debug("WLS10WSEndPointURLTracer ITracer_finishTrace endpointAddress.toString()" + endpointAddressObj.toString());    

		} catch (Throwable t) {
			// Throwable is caught, so reflection errors such as a missing field are also reported
			// instead of reaching the traced call.
			WSMUtils.handleError(getAgent(),
					"WebServices_Error_Determining_Service_Name", t);
		}

	}
}
