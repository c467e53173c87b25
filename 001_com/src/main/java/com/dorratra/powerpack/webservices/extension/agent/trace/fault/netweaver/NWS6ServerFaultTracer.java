/*
 * Counts boundary errors for a server-side call that ended by throwing. The thrown exception is
 * unwrapped to its target, and the target's message is passed to the error snapshot feature. When
 * that flags an error, a boundary error is noted and an interval counter named from the formatted
 * parameterized name is incremented. Start does nothing, and no per-metric accumulator is created.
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

public class NWS6ServerFaultTracer extends ASingleMetricTracerFactory {

	public NWS6ServerFaultTracer(IAgent agent, AttributeListing parameters,
			ProbeIdentification probe, Object sampleTracedObject) {
		super(agent, parameters, probe, sampleTracedObject);
	}

	public final void ITracer_startTrace(int tracerIndex, InvocationData data) {

	}

	protected final IDataAccumulator createDataAccumulator(String formattedMetricName) {
		return null;
	}

	public final void ITracer_finishTrace(int tracerIndex, InvocationData data) {
		
			// A call that returned normally is never counted, whatever its result.
			if (data.hasInvocationThrownException())
			{				
				ProbeIdentification probeId = data.getProbeInformation().getProbeIdentification();
				// The getThrowable method below unwraps the InvocationTargetException. The flag
				// check sees the target's message, not the wrapper's.
				Throwable error = getThrowable(data);
				String resource = formatParameterizedResource(data);
				// The message may be null. It is passed to the flag check unchanged.
				String errorMsg = error.getMessage();
				
				if (ErrorSnapshotFeatureFactory.flagErrorInManagedApplication(errorMsg))
				{
	                try {
						// Resolving the name first means an ESEException skips both the boundary
						// error and the increment.
						String numberResolved = formatParameterizedName(data);
						{
							getAgent().IAgent_getComponentTracer().noteBoundaryError();
							getDataAccumulatorFactory().getLongIntervalCounterDataAccumulator(numberResolved).
	                        ILongIntervalCounterDataAccumulator_addSingleIncident();
						} 
					} catch (ESEException e) {
						// A type conflict on the counter becomes an assertion failure and does not
						// propagate.
						Assertion.wilyFail("Metric type conflict");
					}
				}
			}
			
				
	}	
	
	protected Throwable getThrowable(InvocationData data) {
		// Assumes the thrown exception is an InvocationTargetException.
		InvocationTargetException exceptionUnderTest = ((InvocationTargetException)data.getInvocationThrownException());
		return exceptionUnderTest.getTargetException();
	}

}
