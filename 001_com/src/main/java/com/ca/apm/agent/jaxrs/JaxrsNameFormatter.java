package com.ca.apm.agent.jaxrs;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;

public class JaxrsNameFormatter extends ANameFormatter
{
    public JaxrsNameFormatter(IAgent pAgent)
    {
        super(pAgent);
    }

    /**
     * Get the namespace for the web service
     * @param data servlet invocation data
     * @return web service namespace
     */
    public String getNamespace(InvocationData data)
    {
        // The key must match the one JaxrsTracer stores in startTrace; the cast fails if anything
        // other than a String is stored there.
        return (String)data.get("com.dorratra.powerpack.webservices.trace.NamespaceKey");
    }

    /**
     * Get the operation name for the web service
     * @param data servlet invocation data
     * @return web service name
     */
    public String getOperationName(InvocationData data)
    {
        // Same key JaxrsTracer uses for the probe method name; returns null if no tracer has run
        // for this invocation.
        return (String)data.get("com.dorratra.powerpack.webservices.trace.OperationNameKey");
    }

}
