package com.dorratra.powerpack.webservices.extension.agent.errors.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.feature.ErrorFeature;
import com.dorratra.introscope.agent.stat.ILongIntervalCounterDataAccumulator;
import com.dorratra.introscope.agent.trace.IStackElement;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.hc2.MethodThrewErrorReportingTracer;
import com.dorratra.introscope.spec.metric.ESEException;
import com.dorratra.util.properties.AttributeListing;
import com.dorratra.wilyassert.Assertion;

/**
 * Record a method that throws any exception.
 *
 */
public class WebServicesMethodThrewErrorReportingTracer extends MethodThrewErrorReportingTracer {


	public WebServicesMethodThrewErrorReportingTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probeIdentification, Object sampleTracedObject) {
		super(agent, parameters, probeIdentification, sampleTracedObject);
	}


	@Override
	protected void doFinishTrace(int tracerIndex, InvocationData idt) {
		// only report the error here if it passes the diagnostic mode threshold
		String condensedMessage = constructErrorMessage(idt);
		// The error is reported only when the exception qualifies and the current transaction's
		// error filter accepts the condensed message.
		if (qualifyingExceptionWasThrown(idt)
						&& ErrorFeature.evalErrorQualificationForCurrTxn(getAgent(), idt.getInvocationThrownException(), condensedMessage)) {
			decorateTransactionTraceWithErrorData(idt, condensedMessage);

			IStackElement topOfStack = idt.getVirtualCursor().getTopOfStack();
			// We need to test whether we're at the top of the stack or not; if we're not
			// at the top, we should decorate the error as belonging to "the method above us"
			// on the stack from the perspective of this method
			if (topOfStack != idt) {
				Throwable throwable = idt.getInvocationThrownException();
				// We must increment the method's "errors per interval" metric and send the
				// snapshot separately from the "metric incrementing" part of
				// decorateTransactionTraceWithError.
				incrementErrorMetric(topOfStack);
				constructAndSendErrorSnapshot(topOfStack, throwable, condensedMessage);
			} else {
				// We are at the top of the stack, so treat everything normally.
				incrementErrorMetric(idt);
				constructAndSendErrorSnapshot(idt, condensedMessage);
			}
       // The invocation's own error metric is counted in both branches, once per qualifying error.
       idt.incrementErrorMetric();
 		}
		
     // Create metric errors -- unconditionally -- they will be handled properly in createOwnMetricError
     createOwnMetricError(idt);

	}
	
	
	protected void createOwnMetricError(InvocationData idt) {
    Throwable err = idt.getInvocationThrownException();
    if (err != null) {
      String component = formatParameterizedName(idt);
      // If the diagnostic mode filter will drop it, go away now.
      // We don't have the correct message to pass to the agent to use to run
    	// it through the diagnostic mode filtering, but so long as there's one here,
    	// that's enough (for now)
      String condensedMessage = component + ": " + err.getClass().getName() + ": " + err.
          getMessage();
      // The filter is given a null throwable, so only the message text decides whether the count
      // is dropped.
      if (!ErrorFeature.evalErrorQualificationForCurrTxn(getAgent(), null, condensedMessage)) {
        return;
      }

      try {
        // Get our own metric for our errors per interval
        ILongIntervalCounterDataAccumulator counter = getDataAccumulatorFactory().
            getLongIntervalCounterDataAccumulator(getErrorsMetricName(component));
        counter.ILongIntervalCounterDataAccumulator_addSingleIncident();
      } catch (ESEException e) {
        Assertion.wilyFail("Metric type conflict");
      }
    }
  }
	
	protected String getErrorsMetricName(String templatizedTracerName) {
		// For example, a component "Svc|op" yields the metric "Svc|op:Errors Per Interval".
		return templatizedTracerName + ":" + "Errors Per Interval";
	}

}
