/*
 * Records per-component metrics when an asynchronous JAX-WS response callback is entered. The
 * response time is measured from a start time stored earlier in the thread's JAXWSUtils map. It
 * also counts responses, and counts errors taken from the callback's second argument. All work
 * happens in startTrace; finishTrace is empty.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.introscope.agent.stat.IIntegerAverageDataAccumulator;
import com.dorratra.introscope.agent.stat.ILongIntervalCounterDataAccumulator;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;
import com.dorratra.powerpack.webservices.JAXWSUtils;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.util.Map;

/**
 * This tracer gathers information about the performance of Asynchronous JAX WS invocations.
 */
public class AsyncCallbackTracer extends ASingleInstanceTracerFactory {
    /**
     * Reassigned from the agent on every startTrace call.
     */
    private DataAccumulatorFactory factory;

    private static final String kMetricNameDivider = ":";
    private static final String kResponseTimeMetricDefault =
            "Average Response Time (ms)";
    private static final String kPerIntervalMetricDefault = "Responses Per Interval";
    private static final String kErrorMetricDefault = "Errors Per Interval";

    public AsyncCallbackTracer(IAgent agent, AttributeListing parameters,
            ProbeIdentification probe, Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }

    public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
    }

    public void ITracer_startTrace(int tracerIndex, InvocationData data) {
        try {
            data.getProbeInformation().getProbeIdentification().getProbeMethodDescriptor();
            data.getInvocationObject();
            // The second argument is treated as the failure passed to the callback; null means the
            // response arrived without error.
            Throwable objError = (Throwable) data.getInvocationParameterAsObject(1);
            Map mapResponseCtx = JAXWSUtils.get();
            
            Long reqStartTime = (Long) mapResponseCtx.get("wily.request.startTime"); 
            // With no stored start time, startTime stays 0 and no response time is recorded.
            long startTime=0;
            if (reqStartTime != null)
                startTime=reqStartTime.longValue();
            
            long endTime = System.currentTimeMillis();
            // Elapsed milliseconds; for example, a stored start of 1000 and a current time of 1250
            // give 250.
            int avgrestime = (int) (endTime - startTime);

            // Each metric name is the formatted component plus ":" and a fixed suffix, such as
            // component + ":Average Response Time (ms)".
            String component = formatParameterizedName(data);
            BlameStackSnapshot snap = getComponentTracer().getSnapshot(component);
            factory = getAgent().IAgent_getDataAccumulatorFactory();

            IIntegerAverageDataAccumulator accumRespTime = factory.safeGetIntegerAverageDataAccumulator(component + kMetricNameDivider + kResponseTimeMetricDefault);
            // Testing reqStartTime rather than startTime keeps the zero default from turning the
            // current clock reading into a response time.
            if(reqStartTime != null && !accumRespTime.IDataAccumulator_isShutOff())
            	accumRespTime.IIntegerAggregatingDataAccumulator_recordDataPoint(avgrestime);

            ILongIntervalCounterDataAccumulator accumIntervalCnt = factory.safeGetLongIntervalCounterDataAccumulator(component + kMetricNameDivider + kPerIntervalMetricDefault);
            if(!accumIntervalCnt.IDataAccumulator_isShutOff())
            	accumIntervalCnt.ILongIntervalCounterDataAccumulator_addSingleIncident();

            ILongIntervalCounterDataAccumulator accumErrorCnt = factory.safeGetLongIntervalCounterDataAccumulator(component + kMetricNameDivider + kErrorMetricDefault);
            // Without an error, the error counter is still forced to exist against the blame
            // snapshot, so it reports zero rather than being absent.
            if(objError!=null)
            	accumErrorCnt.ILongIntervalCounterDataAccumulator_addSingleIncident();
            else
                accumErrorCnt.forceMetricToExist(snap);
        } catch (Exception e) {
            // Any exception is passed to the shared error handler instead of escaping into the
            // traced callback.
            WSMUtils.handleError(getAgent(), e.getMessage(), e);
        }

    }

    public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
        return ReentrancyLevel.kMethodName;
    }

    public boolean ITracerFactory_isShutoff() {
        return false;
    }

}
