/*
 * Tracer that adds one incident to an interval counter, named by the formatted tracer name, each
 * time the traced invocation ends by throwing an exception. Normal returns record nothing.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.stat.ILongIntervalCounterDataAccumulator;
import com.dorratra.introscope.agent.trace.ASingleMetricTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.spec.metric.ESEException;
import com.dorratra.util.properties.AttributeListing;
import com.dorratra.wilyassert.Assertion;

/**
 * Counts an error incident on the tracer's metric whenever the traced method throws an exception.
 */
public class ErrorReportingTracer extends ASingleMetricTracerFactory{

	public ErrorReportingTracer(IAgent agent, AttributeListing parameters,
			ProbeIdentification probeIdentification, Object sampleTracedObject) {
		super(agent, parameters, probeIdentification, sampleTracedObject);
	}


	/**
	 * Returns no accumulator; finishTrace fetches its counter from the data accumulator factory
	 * itself.
	 */
	@Override
	protected IDataAccumulator createDataAccumulator(
			String parameterizedTracerName) {
		return null;
	}


	public void ITracer_finishTrace(int arg0, InvocationData idt) {
		if (idt.hasInvocationThrownException()) {
			idt.getProbeInformation().getProbeIdentification();
			idt.getInvocationThrownException();
			formatParameterizedResource(idt);
			try {
				// The counter is looked up by name on each error, so invocations that format to
				// the same name share one metric.
				String metricName = formatParameterizedName(idt);
				ILongIntervalCounterDataAccumulator errorMetric = getDataAccumulatorFactory().getLongIntervalCounterDataAccumulator(metricName);
				errorMetric.ILongIntervalCounterDataAccumulator_addSingleIncident();
			} catch (ESEException E) {
				Assertion.wilyFail("Metric type conflict");
			}
		}		
	}


	/**
	 * Nothing is measured at start; only the outcome at finish matters.
	 */
	public void ITracer_startTrace(int arg0, InvocationData idt) {}

}
