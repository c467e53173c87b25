/*
 * When correlation insertion is enabled, prepares each outgoing proxy call at start. It creates a
 * correlation id, wraps it in a SOAP header element and puts that header map into the proxy's
 * request context under the outbound header key. The same request context also receives the call
 * start time and the invoked method's name. ClientAsyncResponseTimeTracer reads these through the
 * soa_asynch_client key. The finish hook does nothing beyond the same enabled check, and
 * exceptions during start are logged without reaching the traced call.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * This tracer is responsible for capturing a correlation id on the client and add it to the SOAP header
 * */
public class JAXWSProxyHandlerTracer extends ASingleInstanceTracerFactory
{
    private static final String WAS_INBOUND_SOAP_HEADER_KEY = "jaxws.binding.soap.headers.inbound";

    /**
     * Request context key for the outbound header map built in ITracer_startTrace.
     */
    private static final String WAS_OUTBOUND_SOAP_HEADER_KEY = "jaxws.binding.soap.headers.outbound";

    private static final String SOA_ASYNCH_CLIENT_KEY = "soa_asynch_client";

    private static final String SOA_ASYNCH_OPNAME_KEY = "soa_asynch_opname";

    /**
     * Logger.
     * */
    protected final IModuleFeedbackChannel logger;

    /**
     * Constructor.
     * */
    public JAXWSProxyHandlerTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject)
    {
        super(agent, parameters, probe, sampleTracedObject);
        logger = agent.IAgent_getModuleFeedback();
    }

    public void ITracer_startTrace(int tracerIndex, InvocationData data)
    {
        boolean correlation = WSMUtils.correlationSOAPInsertionEnabled();
        // With insertion disabled nothing is written, so no start time is stored for the response
        // time tracer either.
        if (!correlation)
            return;
        long startTime = 0l;
        // The start time is taken before the reflective work below, so that work counts toward the
        // measured response time.
        startTime = System.currentTimeMillis();

        if (logger.isDebugEnabled()) logger.debug("START:JAXWSProxyHandlerTracer.ITracer_startTrace()");
        String operationName = null;
        try
        {
            Object objJAXWSProxyHandler = data.getInvocationObject();
            Object objRequestContext = WSMUtils.invokeMethodOnObject(objJAXWSProxyHandler, "getRequestContext");
            if (logger.isDebugEnabled()) logger.debug("objRequestContext:" + objRequestContext);

            CorrelationId corrId = new CorrelationId();
            // The sequence is advanced before the id string is read, so the header carries the new
            // sequence value.
            corrId.incrementSequenceId();
            String correlationString = corrId.getCurrentOutgoingCorrelationIdStrippedForHeader();
            if (logger.isDebugEnabled()) logger.debug("Outbound correlationString:" + correlationString);

            /* Add correlation string to SOAP Header */
            Map mapReqCtx = (Map) objRequestContext;
            // A new map is built on each call. Since put overwrites the key, it replaces any
            // outbound header map already in the request context.
            Map<QName, List<String>> outboundHeaders = new HashMap<QName, List<String>>();

            // Create CorrelationID list
            List<String> list1 = new ArrayList<String>();
            // A single list entry holds the whole header element as XML text. It is keyed by the
            // QName of that element.
            list1.add("<WSCorIDSOAPHeader xmlns=\"http://www.vendor.example/apm\"><CorID>" + correlationString + "</CorID>"
                    + "</WSCorIDSOAPHeader>");
            outboundHeaders.put(new QName("http://www.vendor.example/apm", "WSCorIDSOAPHeader"), list1);
            mapReqCtx.put(WAS_OUTBOUND_SOAP_HEADER_KEY, outboundHeaders);

           // The time is stored as a boxed Long, which ClientAsyncResponseTimeTracer unboxes with
           // a (Long) cast.
           mapReqCtx.put(SOA_ASYNCH_CLIENT_KEY, startTime);

            // The first parameter is the reflected Method being invoked. If the cast fails, the
            // catch is reached after the header and start time are already stored.
            operationName = ((Method) data.getInvocationParameterAsObject(0)).getName();
            mapReqCtx.put(SOA_ASYNCH_OPNAME_KEY, operationName);
        }
        catch(Exception e)
        {
            logger.error(e);
        }

        if (logger.isDebugEnabled()) logger.debug("END:JAXWSProxyHandlerTracer.ITracer_startTrace()");
    }

    public void ITracer_finishTrace(int tracerIndex, InvocationData data)
    {
        boolean correlation = WSMUtils.correlationSOAPInsertionEnabled();
        // The finish hook only checks the flag. Nothing is removed from the request context when
        // the call finishes.
        if (!correlation)
            return;
    }

    public ReentrancyLevel ITracerFactory_getReentrancyLevel()
    {
        return ReentrancyLevel.kNone;
    }

    public boolean ITracerFactory_isShutoff()
    {
        return false;
    }
}
