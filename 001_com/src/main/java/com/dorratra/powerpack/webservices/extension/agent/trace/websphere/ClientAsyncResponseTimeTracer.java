/*
 * Records response time, response count and an errors metric for asynchronous client responses. At
 * finish, the tracer follows the invoked listener to its handler and that handler's request
 * context map. It reads the start time stored under soa_asynch_client, the key
 * JAXWSProxyHandlerTracer puts into a request context map when a call starts. The elapsed time
 * goes into an average accumulator, and one incident goes into a per-interval counter. An errors
 * counter is only forced to exist. All three metric names are the component name followed by a
 * colon and a fixed suffix.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.introscope.agent.stat.IIntegerAverageDataAccumulator;
import com.dorratra.introscope.agent.stat.ILongIntervalCounterDataAccumulator;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.util.Map;

/**
 * This tracer is responsible for capturing the average response time of all the client asynch calls.
 */
public class ClientAsyncResponseTimeTracer extends ASingleInstanceTracerFactory implements KConstants
{

    private String CEventType = "Normal";

    /**
     * For example, component "X" gives the metric names "X:Average Response Time (ms)",
     * "X:Responses Per Interval" and "X:Errors Per Interval".
     */
    private static final String kMetricNameDivider = ":";

    private static final String kResponseTimeMetricDefault = "Average Response Time (ms)";

    private static final String kPerIntervalMetricDefault = "Responses Per Interval";

    private static final String kErrorMetricDefault = "Errors Per Interval";

    protected final IModuleFeedbackChannel logger;

    private DataAccumulatorFactory factory;

    /**
     * Constructor.
     */
    public ClientAsyncResponseTimeTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject)
    {
        super(agent, parameters, probe, sampleTracedObject);

        logger = agent.IAgent_getModuleFeedback();

    }

    public void ITracer_finishTrace(int i, InvocationData data)
    {
        logger.debug("ClientAsyncResponseTimeTracer:Entered ClientAsynchTracer finish trace");

        // The stop time is taken before the reflective lookups, so their cost is not counted in
        // the elapsed time.
        long stoptime = System.currentTimeMillis();
        long starttime = 0l;
        long crestime = 0l;
        try
        {
            Object listenerObj = data.getInvocationObject();
            Object handlerObj = WSMUtils.invokeMethodOnObject(listenerObj, "getHandler");
            Map reqctxtobj = (Map) WSMUtils.invokeMethodOnObject(handlerObj, "getRequestContext");
            // If the key is absent, unboxing the null value throws. The catch then leaves
            // starttime at 0.
            starttime = (Long) reqctxtobj.get("soa_asynch_client");
        }
        catch (Throwable e)
        {
            // A failed lookup is logged at info level and does not stop the metrics below.
            logger.info("ClientAsynchResponseTimeTracer:Error in retreiving from request context", e);
        }
        // Example: stop 1000, start 400 gives 600 ms. With starttime left at 0 no response time is
        // recorded below.
        crestime = stoptime - starttime;
        // The cast to int keeps the low 32 bits. This holds any elapsed time up to
        // Integer.MAX_VALUE ms.
        int avgrestime = (int) crestime;
        logger.debug("ClientAsyncResponseTimeTracer:crestime" + crestime);
        String component = formatParameterizedName(data);
        BlameStackSnapshot snap = getComponentTracer().getSnapshot(component);
        logger.debug("ClientAsyncResponseTimeTracer:component" + component);
        // The three accumulators below are looked up by name from the agent's factory on every
        // call.
        factory = getAgent().IAgent_getDataAccumulatorFactory();
        IIntegerAverageDataAccumulator accumRespTime;
        accumRespTime = factory.safeGetIntegerAverageDataAccumulator(component + kMetricNameDivider
                + kResponseTimeMetricDefault);

        // A shut-off accumulator receives no data point. The count below is still added.
        if (starttime != 0l && !accumRespTime.IDataAccumulator_isShutOff())
        {
            accumRespTime.IIntegerAggregatingDataAccumulator_recordDataPoint(avgrestime);
        }

        ILongIntervalCounterDataAccumulator accumIntervalCnt = factory
                .safeGetLongIntervalCounterDataAccumulator(component + kMetricNameDivider + kPerIntervalMetricDefault);

        // The response is counted even when no start time was found.
        if (!accumIntervalCnt.IDataAccumulator_isShutOff())
        {
            accumIntervalCnt.ILongIntervalCounterDataAccumulator_addSingleIncident();
        }

        ILongIntervalCounterDataAccumulator accumErrorCnt = factory.safeGetLongIntervalCounterDataAccumulator(component
                + kMetricNameDivider + kErrorMetricDefault);

        // No incident is added to the errors counter. The call only makes sure the metric exists
        // for the component's snapshot.
        accumErrorCnt.forceMetricToExist(snap);

    }

    public void ITracer_startTrace(int i, InvocationData invocationdata)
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
