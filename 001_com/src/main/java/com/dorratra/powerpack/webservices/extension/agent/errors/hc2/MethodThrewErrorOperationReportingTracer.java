package com.dorratra.powerpack.webservices.extension.agent.errors.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.errors.Log;
import com.dorratra.introscope.agent.feature.ErrorFeature;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.ASingleMetricTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.hc2.WilyTransactionStructure;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.util.properties.AttributeListing;

/**
 * Reports an error (metric, snapshot and transaction decoration) whenever the traced
 * method throws an exception.
 */
public class MethodThrewErrorOperationReportingTracer extends ASingleMetricTracerFactory
             implements KConstants {

	protected final WilyTransactionStructure fStructure;

	public MethodThrewErrorOperationReportingTracer(IAgent agent, AttributeListing parameters,
			ProbeIdentification probeIdentification, Object sampleTracedObject) {
		super(agent, parameters, probeIdentification, sampleTracedObject);
		fStructure = WilyTransactionStructure.getInstance();
	}


	public final void ITracer_startTrace(int tracerIndex, InvocationData invocationData) {
		// we record no data in our start trace
	}


	/**
	 * Returns null because both trace callbacks are overridden here and never ask for an
	 * accumulator.
	 */
	protected final IDataAccumulator createDataAccumulator(String parameterizedTracerName) {
		// we've overridden both start and stop trace, so this should never be called.
		return null;
	}

	/**
	 * Only calls where the invocation threw are reported; a normal return does nothing, so the
	 * null accumulator is never needed.
	 */
	public final void ITracer_finishTrace(int tracerIndex, InvocationData idt){
		if (idt.hasInvocationThrownException()) {
			if (Log.out.isDebugEnabled()) {
				ProbeIdentification pi = idt.getProbeInformation().getProbeIdentification();
				Log.out.debug("ExceptionErrorReporter: "
						+ pi.getRuntimeFullClassName() + "." + pi.getProbeMethodName() + " threw an exception");
			}
			// it's an error! increment the appropriate error metric, construct an error snapshot, and ship
			// everything to the server
			Throwable error = idt.getInvocationThrownException();
			String suffix = formatParameterizedResource(idt);
			// The message is built as "<resource>: <exception class>: <message>", so a null
			// exception message shows as the text "null".
			String errorMsg = suffix + ": " + error.getClass().getName() + ": " + error.getMessage();
			// Metric, snapshot and transaction decoration all receive the same errorMsg, so the
			// three reports carry matching text.
			ErrorFeature.incrementErrorMetric(idt);
			ErrorFeature.constructAndSendErrorSnapshotToServer(idt, errorMsg, getAgent());
			ErrorFeature.decorateTransactionsWithError(idt, errorMsg);
		}
	}


}
