/*
 * Names servlet-based web-service calls from the request URL of the first invocation parameter.
 * The URL string serves as both the namespace and the service name, and the operation is always
 * UnknownOperationName.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;

public class WS60WSServerServletFormatter extends ANameFormatter
{
    public WS60WSServerServletFormatter(IAgent agent)
    {
        super(agent);
    }

    public String getNamespace(InvocationData invocData)
    {
        Object targetObj = invocData.getInvocationParameterAsObject(0);
        String namespace = null;
        try {
            // Any exception here, including one from calling toString on a null URL, is logged
            // with its stack trace. It leaves namespace null, which then becomes UnknownNamespace.
            Object url = WSMUtils.invokeMethodOnObject(targetObj,"getRequestURL");
            namespace = url.toString();
        }
        catch (Exception e) {
            WSMUtils.getLogger().error("WS60WSServerServletFormatter getNamespace exception " + WSMUtils.dumpStackTrace(e));
        }
        if (namespace == null || namespace.trim().length() == 0)
            namespace = "UnknownNamespace";
        return namespace; 
    }

    public String getOperationName(InvocationData invocData)
    {
        return "UnknownOperationName";
    }

    public String getServiceName(InvocationData invocData)
    {
        // The service name is recomputed from the request URL on each call, so it always equals
        // getNamespace, placeholder included.
        return getNamespace(invocData);
    }
}
