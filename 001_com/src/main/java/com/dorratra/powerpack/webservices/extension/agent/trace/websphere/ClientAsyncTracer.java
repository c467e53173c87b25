/*
 * Stamps the current millisecond time when a traced asynchronous client call finishes. From the
 * second invocation parameter, the tracer reaches the context returned by getAxisMessageContext
 * and then that context's operation context. It writes the time with a reflective
 * setProperty(String, Object) call, either on the operation context or on the message context when
 * no operation context exists. Failures during these lookups are logged at info level and are not
 * thrown.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

/**
 * This tracer is responsible for marking the operation context (or, without one, the message context) with the
 * system time.
 */
public class ClientAsyncTracer extends ASingleInstanceTracerFactory
{
    protected final IModuleFeedbackChannel logger;

    /**
     * This is the same key that JAXWSProxyHandlerTracer writes and ClientAsyncResponseTimeTracer
     * reads for a start time.
     */
    private static final String SOA_ASYNCH_CLIENT_KEY = "soa_asynch_client";

    private static final String SOA_ASYNCH_CLIENT2_KEY = "soa_asynch_client2";

    /**
     * Constructor.
     */
    public ClientAsyncTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject)
    {
        super(agent, parameters, probe, sampleTracedObject);

        logger = agent.IAgent_getModuleFeedback();

    }

    public void ITracer_finishTrace(int i, InvocationData data)
    {
        logger.debug("ClientAsynchTracer:Entered ClientAsynchTracer finish trace");

        // The time is boxed to Long because it is passed as the Object argument of setProperty.
        Long l = System.currentTimeMillis();

        // Index 1 is the second parameter, the message context wrapper.
        Object msgctxtObj = data.getInvocationParameterAsObject(1);
        try
        {
            Object axismsgctxt = WSMUtils.invokeMethodOnObject(msgctxtObj, "getAxisMessageContext");
            Object axisopctxt = WSMUtils.invokeMethodOnObject(axismsgctxt, "getOperationContext");

            if (axisopctxt != null)
            {
                // The explicit parameter types select the setProperty(String, Object) overload, so
                // the Long is passed as an Object.
                WSMUtils.invokeMethodOnObject(axisopctxt, "setProperty", new Class[] { String.class, Object.class },
                        new Object[] { SOA_ASYNCH_CLIENT_KEY, l });
            }
            else
            {
                WSMUtils.invokeMethodOnObject(axismsgctxt, "setProperty", new Class[] { String.class, Object.class },
                        new Object[] { SOA_ASYNCH_CLIENT_KEY, l });

            }
        }
        catch (Throwable e)
        {
            logger.info("ClientAsynchTracer:Error in retreiving from method", e);
        }
    }

    public void ITracer_startTrace(int i, InvocationData data)
    {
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
