/*
 * Tracer that asks the traced method's first argument for getFailureReason, through reflection in
 * WSMUtils, and counts a fault when a reason comes back. A non-null reason is turned into a "SOAP
 * Fault: ..." message and passed to the error snapshot factory's flagging check. Only when that
 * check returns true is one incident added to the interval counter named by the formatted tracer
 * name. Start does nothing.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.errors.ErrorSnapshotFeatureFactory;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.stat.ILongIntervalCounterDataAccumulator;
import com.dorratra.introscope.agent.trace.ASingleMetricTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.spec.metric.ESEException;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;
import com.dorratra.wilyassert.Assertion;

/**
 * Counts a fault incident when the message context passed as first parameter reports a failure reason.
 */
public class FaultReportingTracer extends ASingleMetricTracerFactory{

	/**
	 * The agent's feedback channel, set in the constructor and used for every log line.
	 */
	private IModuleFeedbackChannel logger; 
	public FaultReportingTracer(IAgent agent, AttributeListing parameters,
			ProbeIdentification probeIdentification, Object sampleTracedObject) {
		super(agent, parameters, probeIdentification, sampleTracedObject);
		logger = agent.IAgent_getModuleFeedback();
	}


	@Override
	protected IDataAccumulator createDataAccumulator(
			String parameterizedTracerName) {
		return null;
	}


	public void ITracer_finishTrace(int arg0, InvocationData idt) {
		logger.debug("START:FaultReportingTracer.ITracer_finishTrace()");
		Exception error = null;
		Object objMessageCtx = idt.getInvocationParameterAsObject(0);
		
		// Any exception from the reflective call or from the cast to Exception is logged as an
		// error and leaves error null, so the method returns early as if no fault occurred.
		try {
			error = (Exception)WSMUtils.invokeMethodOnObject(objMessageCtx, "getFailureReason");
			logger.debug("Exception is: " + error);
		}
		catch (Exception ex) {
			logger.error(ex);
		}
		
		// Null means either no failure reason or a failed lookup; both end here without counting.
		if (error == null) {
			logger.debug("No Error Found");
			return;
		}
		formatParameterizedResource(idt);
		String errorMessage = "SOAP Fault: " + error;
		logger.debug("FaultReportingTracer.ITracer_finishTrace()errorMessage is " + error.toString());
            // The flagging check gates the count, so a fault it rejects is only logged at debug.
            if (ErrorSnapshotFeatureFactory.flagErrorInManagedApplication(errorMessage))
            {
                try {
                    String metricName = formatParameterizedName(idt);
                    logger.debug("FaultReportingTracer.ITracer_finishTrace()name is " + metricName);
                    ILongIntervalCounterDataAccumulator errorMetric = getDataAccumulatorFactory().
                            getLongIntervalCounterDataAccumulator(metricName);
                    errorMetric.ILongIntervalCounterDataAccumulator_addSingleIncident();
                } catch (ESEException E) {
                    Assertion.wilyFail("Metric type conflict");
                }
            }
            else
            {
                logger.debug("Unable to log error");
            }
		logger.debug("FaultReportingTracer END:FaultReportingTracer.ITracer_finishTrace()");		
	}


	public void ITracer_startTrace(int arg0, InvocationData idt) {}

}
