/*
 * Picks up a correlation id from the MIME headers of an HTTP client binding once the traced call
 * has finished. startTrace only refreshes log levels and logs. When HTTP correlation insertion is
 * enabled, finishTrace reads the CorID header from the binding, which is the invocation's target
 * object. It builds a CorrelationId from the header's first value, or a new CorrelationId when
 * none is set.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WL81UpstreamClientCorrelationTracer extends WSCorrelationTracer
{
    private static final String kReservedWSDMTransactionContext = "Reserved WSDM Transaction Context";

    public WL81UpstreamClientCorrelationTracer(IAgent agent, AttributeListing attributes, ProbeIdentification pi, Object sample)
    {

        super(agent, attributes, pi, sample);
    }

    @Override
    public void ITracer_startTrace(int i, InvocationData invocationdata)
    {
        WSMUtils.refreshLogLevels();
        WSMUtils.getLogger().debug(" WL81UpstreamClientCorrelationTracer ITracer_startTrace");
    }

    @Override
    public void ITracer_finishTrace(int i, InvocationData data)
    {
        try
        {
            WSMUtils.refreshLogLevels();
            if(WSMUtils.getLogger().isDebugEnabled())
                WSMUtils.getLogger().debug("WL81UpstreamClientCorrelationTracer ITracer_startTrace data.getInvocationObject() " + data.getInvocationObject().getClass());
            if(!WSMUtils.correlationHTTPInsertionEnabled())
                return;
            Object http11ClientBinding = data.getInvocationObject();
            // The binding is the traced object itself, not an argument. getMimeHeaders is reached
            // through WSMUtils' declared-method helper rather than the plain one used for
            // getHeader.
            Object httpId = WSMUtils.invokeDeclaredMethodOnObject(http11ClientBinding, "getMimeHeaders");
            String httpIdStr[] = null;
            // getHeader here yields every value of the header as a String array. Only its first
            // entry is used, so values {"a","b"} give the id "a".
            httpIdStr = (String[])WSMUtils.invokeMethodOnObject(httpId, "getHeader", new Class[] {
                String.class
            }, new Object[] {
                "CorID"
            });
            String smallHttpIdStr = null;
            if(httpIdStr != null)
                smallHttpIdStr = httpIdStr[0];

            // A null or empty first value falls to the else branch, which starts a new id rather
            // than continuing one.
            if(smallHttpIdStr != null && !smallHttpIdStr.equals(""))
            {
                WSMUtils.getLogger().debug("WL81UpstreamClientCorrelationTracer ITracer_startTrace header already there, correlationId=" + smallHttpIdStr);
                new CorrelationId(smallHttpIdStr);
            } else
            {
                WSMUtils.getLogger().debug("WL81UpstreamClientCorrelationTracer ITracer_startTrace no header");
                new CorrelationId();
            }
        }
        catch(Throwable e)
        {
            WSMUtils.getLogger().error("WL81UpstreamClientCorrelationTracer ITracer_startTrace exception " + WSMUtils.dumpStackTrace(e));
        }
    }
}
