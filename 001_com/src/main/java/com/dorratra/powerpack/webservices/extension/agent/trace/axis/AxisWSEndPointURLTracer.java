/*
 * Records the endpoint address of a traced call as the WSEndPointURL extra parameter on the
 * component tracer. All the work happens when the traced method finishes, and start does nothing.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.axis;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

public class AxisWSEndPointURLTracer extends AWSTracer {

    public AxisWSEndPointURLTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
                                Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }

    public void ITracer_startTrace(int tracerIndex, InvocationData invocData)
    {
        // not needed for this tracer
    }
    
    public void ITracer_finishTrace(int tracerIndex, InvocationData invocData)
    {
        try {                        
            String wsEndPointURL = null;
            
            Object call = invocData.getInvocationObject();
            // The getter is looked up by name on the traced invocation object, and its result is
            // turned into a string by WSMUtils.
            Object endPointURLObj = WSMUtils.invokeMethodOnObject(call,"getTargetEndpointAddress") ;     
            wsEndPointURL = WSMUtils.toString(endPointURLObj);
           
            getComponentTracer().addExtraParameter("WSEndPointURL", wsEndPointURL.toString());
           
        }
        catch (Exception aoe) {
            // Any failure only prints a stack trace, so the traced call carries on without the
            // parameter.
            aoe.printStackTrace();
        }
    }
}
