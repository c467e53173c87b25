/*
 * Records the URL of an outgoing stub call under WSEndPointURL once the agent asks for parameters.
 * Finishing a trace registers this tracer as the parameter callback. The callback first reads the
 * standard JAX-RPC endpoint address property through the stub's getProperty(String) method. If
 * that throws, it uses the result of the stub's _getTargetEndpoint. Exceptions outside that
 * fallback are reported through WSMUtils.handleError and also printed.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.IInvocationDataParameterCallback;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Weblogic Stub Tracer that adds the EndPoint URL of a stub invocation
 */
public class WLS8WSEndPointURLTracer extends AWSTracer implements
        IInvocationDataParameterCallback
{
    public WLS8WSEndPointURLTracer(IAgent agent,
            AttributeListing attributeListing,
            ProbeIdentification probeIdentification, Object obj)
    {
        super(agent, attributeListing, probeIdentification, obj);
    }

    public void ITracer_finishTrace(int index, InvocationData data)
    {
        // Registers at most once per invocation, so an existing callback is never replaced.
        if (!data.isParameterCallbackInitialized())
            data.setParameterCallback(this);
    }

    public void ITracer_startTrace(int index, InvocationData data)
    {
    }

    public void IInvocationDataParameterCallback_addParameters(
            InvocationData data, Map map)
    {
        try
        {
            String url = null;
            Object stub = data.getInvocationObject();
            // Any Throwable here switches to the fallback below. This covers a missing getProperty
            // method, a failed invoke and a result that is not a String.
            try
            {
                Class cl = stub.getClass();
                Method _getProperty = WSMUtils.find_GetPropertyWithStringArgMethod(cl);
                url = (String) _getProperty.invoke(stub, "javax.xml.rpc.service.endpoint.address");
            }
            catch (Throwable t)
            {
                // fall back to the stub's target endpoint
                Object endpoint = WSMUtils.invokeMethodOnObject(stub, "_getTargetEndpoint");
                // The fallback is not guarded by the inner catch. An Exception it throws goes to
                // the outer catch, and no entry is added.
                url = WSMUtils.toString(endpoint);
            }

            // A null URL from either path leaves the map unchanged.
            if (url != null)
                map.put("WSEndPointURL", url.toString());
        }
        catch (Exception bomb)
        {
            WSMUtils.handleError(getAgent(),
                    "WebServices_Error_Determining_Service_Name", bomb);
            bomb.printStackTrace();
        }
    }
}
