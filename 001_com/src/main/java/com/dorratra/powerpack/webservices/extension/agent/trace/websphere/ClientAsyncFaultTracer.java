/*
 * Counts SOAP faults seen on the asynchronous client path and keeps the component stack balanced
 * around the traced call. ITracer_startTrace pushes a component named from the probe's resource
 * format, and ITracer_finishTrace removes that same name, so the two hooks work as a pair. In
 * between, finishTrace takes the Throwable from the first parameter and a message context from the
 * second. It asks the context returned by getAxisMessageContext whether the message is a fault.
 * For a fault, it flags an error snapshot, notes a boundary error and adds one incident to a
 * per-interval counter.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.errors.ErrorSnapshotFeatureFactory;
import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.introscope.spec.metric.ESEException;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;
import com.dorratra.wilyassert.Assertion;

/**
 * This tracer is responsible for capturing all faults that occur on the client asynch interface.
 */
public class ClientAsyncFaultTracer extends ASingleInstanceTracerFactory
{
    protected final IModuleFeedbackChannel logger;

    private DataAccumulatorFactory factory;

    /**
     * Constructor.
     */
    public ClientAsyncFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject)
    {
        super(agent, parameters, probe, sampleTracedObject);

        logger = agent.IAgent_getModuleFeedback();

    }

    public void ITracer_finishTrace(int paramInt, InvocationData data)
    {
        if (logger.isDebugEnabled()) logger.debug("START:ClientAsyncFaultTracer.ITracer_finishTrace()");

        try
        {
            // A first parameter that is not a Throwable throws ClassCastException here. The catch
            // logs it, and removeComponent below is then skipped.
            final Throwable error = (Throwable) data.getInvocationParameterAsObject(0);

            Object objCoreMessageContext = data.getInvocationParameterAsObject(1);

            Object objAxisMessageContext = WSMUtils.invokeMethodOnObject(objCoreMessageContext,
                    "getAxisMessageContext");
            if (logger.isDebugEnabled()) logger.debug("objAxisMessageContext:" + objAxisMessageContext);
            Boolean isFault = (Boolean) WSMUtils.invokeMethodOnObject(objAxisMessageContext, "isFault");
            // A null result from isFault counts as no fault.
            if (isFault != null && isFault)
            {
                String faultMessage = "SOAP Fault:: " + error.toString();
                // The boundary error and the counter are updated only when this call returns true.
                boolean errSnap = ErrorSnapshotFeatureFactory.flagErrorInManagedApplication(faultMessage);
                if (errSnap)
                {
                    try
                    {
                        String name = formatParameterizedName(data);
                        getAgent().IAgent_getComponentTracer().noteBoundaryError();
                        // The counter is named with formatParameterizedName, while the component
                        // stack uses formatParameterizedResource, so the two names can differ.
                        getDataAccumulatorFactory().getLongIntervalCounterDataAccumulator(name)
                                .ILongIntervalCounterDataAccumulator_addSingleIncident();
                    }
                    catch (ESEException e)
                    {
                        // ESEException here means the name is already registered as a metric of
                        // another type. It becomes an assertion failure instead of a log entry.
                        Assertion.wilyFail("Metric type conflict");
                    }
                }
            }

            // Reached only when nothing above threw. It removes the component that
            // ITracer_startTrace added.
            String component = formatParameterizedResource(data);
            getComponentTracer().removeComponent(component);
        }
        catch (Exception exFault)
        {
            logger.error(exFault);
        }

        logger.debug("END:ClientAsyncFaultTracer.ITracer_finishTrace()");
    }

    public void ITracer_startTrace(int paramITracer, InvocationData invocationData)
    {
        // Must produce the same name that ITracer_finishTrace removes; both hooks use
        // formatParameterizedResource.
        String component = formatParameterizedResource(invocationData);
        getComponentTracer().addComponent(component);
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
