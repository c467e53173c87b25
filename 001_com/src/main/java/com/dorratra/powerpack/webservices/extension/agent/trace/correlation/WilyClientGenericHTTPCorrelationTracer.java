/*
 * Adds or picks up an HTTP correlation header when a traced client call finishes. When HTTP
 * correlation insertion is enabled, it reads the CorID request property from the call's third
 * argument by reflection. An existing non-empty value is handed to a new CorrelationId; otherwise
 * a fresh outgoing ID is generated and written back as the CorID request property.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WilyClientGenericHTTPCorrelationTracer extends WSClientCorrelationTracer
{

    /**
     * Construct a WilyClientGenericHTTPCorrelationTracer .
     *
     * @param probeId       The probe identification
     * @param parameters    The tracer parameters
     * @param agent         The agent
     * @param sampleTracedObject A sample of the traced object
     */
    public WilyClientGenericHTTPCorrelationTracer(IAgent agent, final AttributeListing parameters,
            final ProbeIdentification probeId, final Object sampleTracedObject)
    {
        super(agent, parameters, probeId, sampleTracedObject);
    }




    /**
     * Invoke the finish trace method.
     *
     * @param index      The tracer index.
     * @param invocationData The invocation data.
     */
    public void ITracer_finishTrace(final int index, final InvocationData invocationData)
    {
        // Every Throwable is caught and logged with its stack trace, so a failure here never
        // reaches the traced call.
        try
        {
            WSMUtils.refreshLogLevels();
            if(WSMUtils.getLogger().isDebugEnabled())
            {
                WSMUtils.getLogger().debug("WilyClientGenericHTTPCorrelationTracer ITracer_finishTrace data =" + invocationData +
                    " data.getInvocationObject()="+invocationData.getInvocationObject() +
                    " agent=" + getAgent() + " data.getClass()="+ invocationData.getClass());
            }

            // With HTTP insertion disabled, nothing is read from or written to the connection
            // object.
            if (! WSMUtils.correlationHTTPInsertionEnabled()) return;

            // Index 2 is the third invocation argument; it must expose getRequestProperty and
            // setRequestProperty with String keys, since both are reached by reflection.
            Object urlConnection = invocationData.getInvocationParameterAsObject(2);

            String corId = (String) WSMUtils.invokeMethodOnObject(urlConnection, "getRequestProperty",
                    new Class[]{String.class},
                    new Object[]{"CorID"});

            // A null or empty header counts as absent: a CorID of "" takes the else branch and is
            // overwritten with a newly generated ID.
            if(corId != null && !corId.equals(""))
            {
                //set correlation ID in cache
                new CorrelationId(corId);
                WSMUtils.getLogger().debug("WilyClientGenericHTTPCorrelationTracer correlationId set in cache=" + corId );
            }

            else
            {
                String outgoingCorrelationId = new CorrelationId().getOutgoingCorrelationIdStrippedForHeader();
                WSMUtils.invokeMethodOnObject(urlConnection, "setRequestProperty",
                            new Class[]{String.class, String.class},
                            new Object[]{"CorID", outgoingCorrelationId});

            }
        }
        catch (Throwable throwable)
        {
            WSMUtils.getLogger().error("WilyClientGenericHTTPCorrelationTracer ITracer_finishTrace exception " + WSMUtils.dumpStackTrace(throwable));
        }
    }
}
