package com.dorratra.powerpack.webservices.extension.agent.errors;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.errors.ErrorSnapshotFeatureFactory;
import com.dorratra.introscope.agent.errors.Log;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.ASingleMetricTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.spec.metric.ESEException;
import com.dorratra.util.properties.AttributeListing;
import com.dorratra.wilyassert.Assertion;

/**
 * Records an error for the operation, and for the service containing it,
 * when the traced method throws an exception.
 */
public class MethodThrewErrorOperationReportingTracer extends ASingleMetricTracerFactory {
    /**
     * Counts each thrown exception twice: once under the operation's name and once under its
     * service's name.
     */
    public MethodThrewErrorOperationReportingTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }

    public final void ITracer_startTrace(int tracerIndex, InvocationData data) {}

    protected final IDataAccumulator createDataAccumulator(String formattedMetricName) {
        return null;
    }

    public final void ITracer_finishTrace(int tracerIndex, InvocationData data) {
        if (data.hasInvocationThrownException()) {
            // generate more detailed error message if in debug logging
            if (Log.out.isDebugEnabled()) {
                ProbeIdentification probe = data.getProbeInformation().getProbeIdentification() ;
                Log.out.debug ( "ExceptionErrorReporter: " + probe.getRuntimeFullClassName() + "." + probe.getProbeMethodName() + " threw an exception");
            }

            // generate error message from exception
            Throwable error = data.getInvocationThrownException();
            String component = formatParameterizedResource (data);

            // include class type and exception message
            String errorMessage = component + ": " + error.getClass().getName() + ": " + error.getMessage();

            // generate error snapshot; metrics are updated only if the error was flagged
            String operationResource = null;
            // A false result means the snapshot feature refused the flag, for example because an
            // error was already flagged; then no metrics change.
            if (!ErrorSnapshotFeatureFactory.flagErrorInManagedApplication(errorMessage)) {
            	return;
            }

            try {
                String name = formatParameterizedName(data);
                // Derived before any update so both metric names come from the same name string.
                operationResource = formatServiceResource(name);

                // Update error metrics for the Operation
                getAgent().IAgent_getComponentTracer().noteBoundaryError();
                getDataAccumulatorFactory().getLongIntervalCounterDataAccumulator(name).ILongIntervalCounterDataAccumulator_addSingleIncident();
                
                // Update error metrics for the service which contains this operation
                if (operationResource != null) {
	                getDataAccumulatorFactory().getLongIntervalCounterDataAccumulator(operationResource).ILongIntervalCounterDataAccumulator_addSingleIncident();
	                if (Log.out.isDebugEnabled()) 
	                	Log.out.debug("Errors added for Serivices: " +name + " and "+operationResource);
                } else {
                	// Only the operation count was made; the warning records the missing service
                	// count.
                	Log.out.warn("Error for service not added. Unable to find service name for operation:" +name);
                }
                
            } catch (ESEException e) {
                // fail fast on a metric type conflict
            	Assertion.wilyFail("Metric type conflict");
            }
        }
    }
    
	/**
	 * Drops the last "|" segment before the ":" of an operation resource,
	 * or returns null if the resource does not have that form.
	 */
	private String formatServiceResource(String theOperationResource){
		// Stays null unless the name has exactly one ':' and a '|' before it.
		String serviceResource = null;
		String part1;
    	// A name with no ':' or more than one gives a length other than 2 and yields null.
    	// Example: "A|B|Op:Errors" becomes "A|B:Errors".
    	String[] parts = theOperationResource.split(":"); 
		if ( parts != null && parts.length == 2){
			int lastInd = parts[0].lastIndexOf("|");
			if (lastInd >= 0){
				part1 = parts[0].substring(0, lastInd);
				serviceResource=part1 + ":" +parts[1];
			}
		}
		return serviceResource;
	}
}
