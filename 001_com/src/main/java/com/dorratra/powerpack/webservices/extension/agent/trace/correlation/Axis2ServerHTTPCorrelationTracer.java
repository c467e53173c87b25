/*
 * Reads a CorID HTTP header from invocation parameter 0 when HTTP read is enabled and adopts it as
 * the current correlation id. When the header is missing or empty, a fresh id is created only if
 * SOAP read is disabled. Errors from the reflective call are reported through
 * WSMUtils.handleException.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class Axis2ServerHTTPCorrelationTracer extends WSCorrelationTracer {

    public Axis2ServerHTTPCorrelationTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification fProbeIdentification,
                                            Object sampleTracedObject) {
        super(agent, attributeListing, fProbeIdentification, sampleTracedObject);
    }
	
    @Override
    public void ITracer_startTrace(int index, InvocationData data) {
        boolean isHTTPReadEnabled = WSMUtils.correlationHTTPReadEnabled();
        try {
            Object context = data.getInvocationParameterAsObject(0);
            // The read setting is checked once here and passed in, so
            // getCorrelationInfoFromHttpHeaders does nothing when it is false.
            getCorrelationInfoFromHttpHeaders(context, isHTTPReadEnabled);
        } catch (Throwable t) {
            WSMUtils.handleException(getAgent(), "Axis2ServerHTTPCorrelationTracer ITracer_startTrace exception ", t);
        }
    }

    protected void getCorrelationInfoFromHttpHeaders(Object context, boolean isHTTPReadEnabled) throws Exception {
        if (isHTTPReadEnabled) {
            if ((logger != null) && (logger.isDebugEnabled())) {
                logger.debug("Axis2ServerHTTPCorrelationTracer getCorrelationInfoFromHttpHeaders"
                             +" data.getInvocationObject() "+context.getClass());
            }

            Object header = WSMUtils.invokeMethodOnObject(context, "getHeader",
                    new Class[]{String.class}, new Object[]{"CorID"});
            // The result is compared as an Object, so only an actual empty String counts as empty;
            // any other non-null value is taken through toString.
            if (header != null && !header.equals("")) {
                new CorrelationId(header.toString());

                if ((logger != null) && (logger.isDebugEnabled())) {
                    logger.debug("Axis2ServerHTTPCorrelationTracer ITracer_startTrace header="
                            + header.toString());
                }
            } else {
                if ((logger != null) && (logger.isDebugEnabled())) {
                    logger.debug("Axis2ServerHTTPCorrelationTracer ITracer_startTrace no header");
                }
                // When SOAP read is on, Axis2ServerCorrelationTracer creates an id in every path
                // it completes, so this branch only provides one when SOAP read is off.
                if(!WSMUtils.correlationSOAPReadEnabled()) {
                    new CorrelationId();
                }
            }
        }
    }
}
