/*
 * Adds a traced call's endpoint address to its parameters lazily. Finishing the trace only
 * registers this tracer as the invocation's parameter callback. The address is read later, when
 * the callback is asked to add parameters, by calling getTargetEndpointAddress on the invocation
 * object. The result is stored under WSEndPointURL. Start does nothing.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.axis.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.IInvocationDataParameterCallback;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

import java.util.Map;

public class AxisWSEndPointURLTracer extends AWSTracer
    implements IInvocationDataParameterCallback
{

    public AxisWSEndPointURLTracer(IAgent agent,
        AttributeListing parameters,
        ProbeIdentification probe,
        Object sampleTracedObject)
    {
        super (agent, parameters, probe, sampleTracedObject);
    }

    public void ITracer_startTrace(int tracerIndex, InvocationData invocData)
    {
        // No data can be extracted at the startTrace 
    }

    public void ITracer_finishTrace(int tracerIndex, InvocationData invocData)
    {
        // register this tracer as parameter callback unless one is already set
        if (!invocData.isParameterCallbackInitialized())
        {
            invocData.setParameterCallback(this);
        }
    }

    /**
     * Callback used to add WS end point URL.
     * @param invocData
     * @param params
     */
    public void IInvocationDataParameterCallback_addParameters(InvocationData invocData,
                                                               Map params)
    {
        try
        {
            String wsEndPointURL = null;
            Object call = invocData.getInvocationObject();
            Object endPointURLObj =
                WSMUtils.invokeMethodOnObject(call, "getTargetEndpointAddress");
            wsEndPointURL = WSMUtils.toString(endPointURLObj);
            // A null address leaves the map untouched instead of storing a null value.
            if (wsEndPointURL != null)
            {
                params.put("WSEndPointURL", wsEndPointURL.toString());
            }
        }
        catch (Exception aoe)
        {
            // Failures are reported to the agent under the service-name error key and printed, and
            // no parameter is added.
            WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", aoe);
            aoe.printStackTrace();
        }
    }
}
