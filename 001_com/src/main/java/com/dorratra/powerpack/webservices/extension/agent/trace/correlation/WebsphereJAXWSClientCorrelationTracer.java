package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

/**
 * Client correlation tracer for the WebSphere JAX-WS path: writes the correlation ID into the
 * outgoing HTTP headers, and runs the SOAP-side finish only when the message context has no
 * TRANSPORT_OUT property.
 */
public class WebsphereJAXWSClientCorrelationTracer extends WSClientCorrelationTracer
{
    /**
     * Set on each invocation from whether its message context carries TRANSPORT_OUT; when false,
     * that call skips both the HTTP header and the SOAP finish.
     */
    boolean doFinish = true;
    /**
     * Construct a WebsphereJAXWSClientCorrelationTracer.
     *
     * @param probeId       The probe identification
     * @param parameters    The tracer parameters
     * @param agent         The agent
     * @param sampleTracedObject A sample of the traced object
     */
    public WebsphereJAXWSClientCorrelationTracer(IAgent agent, final AttributeListing parameters,
            final ProbeIdentification probeId, final Object sampleTracedObject)
    {
        super(agent, parameters, probeId, sampleTracedObject);
    }

    /**
     * Invoke the start trace method.
     *
     * @param traceId      The tracer ID.
     * @param invocationData The invocation parameter data.
     */
    public void ITracer_startTrace(final int traceId, final InvocationData invocationData)
    {
        // Any failure here is passed to WSMUtils.handleException and not rethrown, so the traced
        // application call goes on regardless.
        try
        {
            boolean httpInsertionEnabled = WSMUtils.correlationHTTPInsertionEnabled();

            insertHTTPCorrelationInfo(invocationData, httpInsertionEnabled);
        }
        catch (Throwable throwable)
        {
            String message = "WebsphereJAXWSClientCorrelationTracer ITracer_startTrace exception:  " 
            + throwable ;
            WSMUtils.handleException(getAgent(), message,
                    throwable);
        }
    }

    /**
     * Invoke the finish trace method.
     *
     * @param index     The tracer index.
     * @param invocationData The invocation data.
     */
    public void ITracer_finishTrace(final int index, final InvocationData invocationData)
    {
        if(logger != null && logger.isDebugEnabled())
        {
        logger.debug("WebsphereJAXWSClientCorrelationTracer:: ITracer_finishTrace");     
        }
        // The SOAP-side finish needs both doFinish true for this call and SOAP insertion enabled; when
        // either is false, this tracer does nothing at finish.
        if(doFinish && WSMUtils.correlationSOAPInsertionEnabled())
        {
            super.ITracer_finishTrace(index, invocationData);
        }
    }

    /**
     * Parameter 0 must be the message context and the traced object must carry an "httpOutSC"
     * field; all of it is reached by reflection, so a missing member ends in the exception handler
     * in ITracer_startTrace.
     */
    protected void insertHTTPCorrelationInfo(InvocationData invocationData, boolean httpInsertionEnabled) throws Exception
    {
        if (httpInsertionEnabled)
        {
            Object messageContext = invocationData.getInvocationParameterAsObject(0);
            Object transportOutable = WSMUtils.invokeMethodOnObject(messageContext, "getProperty", new Class[] {String.class}, 
                new Object[] {"TRANSPORT_OUT"});            
            // A non-null TRANSPORT_OUT clears doFinish before the header step below, so
            // addCorrelationInfoToHttpHeaders then writes nothing.
            doFinish = (null == transportOutable);
            
            if(logger != null && logger.isDebugEnabled())
            {
            logger.debug("WebsphereJAXWSClientCorrelationTracer:: doFinish " + doFinish);
            }
            Object invocationObject = invocationData.getInvocationObject();
            Object httpOutSconSCtext = WSMUtils.getField(invocationObject, "httpOutSC");
            
            Object httpRequestMessage = WSMUtils.invokeMethodOnObject(httpOutSconSCtext, "getRequest");

            addCorrelationInfoToHttpHeaders(messageContext, httpRequestMessage);
        }
    }

    protected void addCorrelationInfoToHttpHeaders(Object messageContext, Object httpRequestMessage) throws Exception
    {
        // The header is written only while doFinish is true, and the ID comes from the message
        // context's CORRELATION_ID property, which may be null.
        if (doFinish)
        {
            String outgoingCorrelationId = (String) WSMUtils.invokeMethodOnObject(messageContext, "getProperty",
                                                                                  new Class[]{String.class},
                                                                                  new Object[]{"CORRELATION_ID"});
            
            if(logger != null && logger.isDebugEnabled())
                logger.debug("WebsphereJAXWSClientCorrelationTracer HTTP CorID: " + outgoingCorrelationId);

            WSMUtils.invokeMethodOnObject(httpRequestMessage, "setHeader", new Class[]{String.class, String.class},
                                          new Object[]{"CorID", outgoingCorrelationId});           
        }       
    }
}
