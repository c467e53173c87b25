/*
 * Counts boundary errors for a client-side call by inspecting its return value when the trace
 * finishes. The value's text is passed to the error snapshot feature. When that flags an error,
 * the component tracer records a boundary error and an interval counter is incremented. The
 * counter is named from the formatted parameterized name. Starting a trace does nothing, and no
 * per-metric accumulator is created.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.netweaver;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.errors.ErrorSnapshotFeatureFactory;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.ASingleMetricTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.spec.metric.ESEException;
import com.dorratra.util.properties.AttributeListing;
import com.dorratra.wilyassert.Assertion;

import java.lang.reflect.InvocationTargetException;

public class NWS6ClientFaultTracer extends ASingleMetricTracerFactory {

	public NWS6ClientFaultTracer(IAgent agent, AttributeListing parameters,
			ProbeIdentification probe, Object sampleTracedObject) {
		super(agent, parameters, probe, sampleTracedObject);
	}

	
	
	public final void ITracer_startTrace(int tracerIndex, InvocationData data) {

	}

	protected final IDataAccumulator createDataAccumulator(String formattedMetricName) {
		return null;
	}

	public final void ITracer_finishTrace(int tracerIndex, InvocationData data) {
		
			ProbeIdentification probe = data.getProbeInformation().getProbeIdentification();
			
			Object obj = data.getInvocationReturnValueAsObject();
			// A null return value carries no error flag; otherwise the return value's
			// text is what gets checked for an error flag.
			if (obj == null) {
				return;
			}
			String resource = obj.toString();
			
			// Only a return value flagged as an error reaches the counting step. Any other value
			// leaves no trace.
			if (ErrorSnapshotFeatureFactory.flagErrorInManagedApplication(resource))
			{
				try {
					// The counter name is resolved before anything is recorded. An ESEException
					// here skips both the boundary error and the increment.
					String numberResolved = formatParameterizedName(data);
					{
						// The boundary error is noted before the counter is fetched. A failure
						// fetching the counter still leaves the boundary error recorded, without
						// the increment.
						getAgent().IAgent_getComponentTracer().noteBoundaryError();
						getDataAccumulatorFactory().getLongIntervalCounterDataAccumulator(numberResolved).
                        ILongIntervalCounterDataAccumulator_addSingleIncident();
					} 
				} catch (ESEException e) {
					// An ESEException is turned into an assertion failure, and the trace then
					// finishes normally.
					Assertion.wilyFail("Metric type conflict");
				}
			}
					
	}	
	
	protected Throwable getThrowable(InvocationData data) {
		// Expects the thrown exception to be an InvocationTargetException and returns the
		// exception it wraps.
		InvocationTargetException exceptionUnderTest = ((InvocationTargetException)data.getInvocationThrownException());
		return exceptionUnderTest.getTargetException();
	}

}
