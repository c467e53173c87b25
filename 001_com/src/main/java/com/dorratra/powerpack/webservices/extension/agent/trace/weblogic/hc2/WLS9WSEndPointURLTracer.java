/*
 * Adds the endpoint address of a traced stub call to the invocation's parameters as WSEndPointURL.
 * Finishing a trace registers this tracer as the parameter callback. The callback then reads the
 * JAX-RPC endpoint address property from the invoked object through its getProperty(String)
 * method, converts it with WSMUtils.toString and stores it. There is no fallback path: any
 * Exception ends in WSMUtils.handleError and a printed stack trace.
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
 * WLS 9 specific code to add a Web service URL
 */
public class WLS9WSEndPointURLTracer extends AWSTracer implements
        IInvocationDataParameterCallback
{
    public WLS9WSEndPointURLTracer(IAgent agent,
            AttributeListing attributeListing,
            ProbeIdentification probeIdentification, Object obj)
    {
        super(agent, attributeListing, probeIdentification, obj);
    }

    public void ITracer_finishTrace(int index, InvocationData data)
    {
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
            Class stubClass = stub.getClass();
            // If no matching method is returned as null, the invoke below throws
            // NullPointerException, which the catch reports.
            Method _getProperty = WSMUtils.find_GetPropertyWithStringArgMethod(stubClass);
            Object endpoint = _getProperty.invoke(stub, "javax.xml.rpc.service.endpoint.address");
            url = WSMUtils.toString(endpoint);
            // A property value that converts to null adds no entry.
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
