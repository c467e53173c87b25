/*
 * Counts invocations of a traced method that end in a thrown exception, and can first flag each
 * one as an error snapshot. Start of trace does nothing; all work happens in ITracer_finishTrace
 * once the invocation data shows a thrown exception. Unless the "errorsnapshot" parameter says
 * otherwise, a message built from the resource, the exception class and its message goes to
 * ErrorSnapshotFeatureFactory, and the metrics change only if that call returns true. With
 * snapshots turned off, the metrics change on every thrown exception. The counter is looked up by
 * its formatted name each time an error is recorded.
 */
package com.dorratra.powerpack.webservices.extension.agent.errors;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.errors.ErrorSnapshotFeatureFactory;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.ASingleMetricTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.spec.metric.ESEException;
import com.dorratra.util.properties.AttributeListing;
import com.dorratra.wilyassert.Assertion;

public class MethodThrewErrorFlagReportingTracer extends ASingleMetricTracerFactory {

    /**
     * Parameter key whose value switches error snapshots off.
     */
    private static final String PARAM_ERROR_SNAPSHOT = "errorsnapshot";

    public MethodThrewErrorFlagReportingTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }

    public final void ITracer_startTrace(int tracerIndex, InvocationData data) {}

    protected final IDataAccumulator createDataAccumulator(String formattedMetricName) {
        return null;
    }

    /**
     * A missing parameter, or any value other than "false" in any letter case, gives true: "FALSE"
     * gives false, while "no" or "0" gives true.
     */
    private boolean calculateErrorSnapshotParameter() {
        // default is to create errorsnapshot
        boolean createErrorsnapshot = true;
        String strCreateSnapshot = getParameter(PARAM_ERROR_SNAPSHOT);
        if ((strCreateSnapshot != null) && strCreateSnapshot.equalsIgnoreCase("false")) {
            createErrorsnapshot = false;
        }
        return createErrorsnapshot;
    }

    public final void ITracer_finishTrace(int tracerIndex, InvocationData data) {
        // Invocations that return normally leave every metric untouched.
        if (data.hasInvocationThrownException()) {
            boolean recordError = true;
            
            // see if we should create an error snapshot
            if (calculateErrorSnapshotParameter ()) {
                // generate error message from exception
                Throwable error = data.getInvocationThrownException();
                String component = formatParameterizedResource (data);
                
                // include class type and exception message
                String errorMessage = component + ": " + error.getClass().getName() + ": " + error.getMessage();
                
                // generate error snapshot
                recordError = ErrorSnapshotFeatureFactory.flagErrorInManagedApplication(errorMessage);
            }
            
            // determine if we should flag an error
            if (recordError) {
                // update error metrics
                try {
                    // The same formatted name selects the interval counter that gains one incident
                    // per recorded error, beside the boundary error noted on the component tracer.
                    String name = formatParameterizedName(data);
                    getAgent().IAgent_getComponentTracer().noteBoundaryError();
                    getDataAccumulatorFactory().getLongIntervalCounterDataAccumulator(name).ILongIntervalCounterDataAccumulator_addSingleIncident();
                } catch (ESEException e) {
                    // fail fast on a metric type conflict
                	Assertion.wilyFail("Metric type conflict");
                }
            }
        }
    }
}
