/*
 * Records response metrics for an asynchronous callback when the traced method starts. It takes
 * the Throwable passed as parameter 1 and the start time stored under "wily.request.startTime" in
 * the map JAXWSUtils.get() returns, and from them works out the elapsed time.
 * createUpdateCustomMetrics then updates average response time, responses per interval and, when a
 * Throwable was passed, errors per interval for the formatted component name. finishTrace is
 * empty, so all the work happens in startTrace.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.introscope.agent.trace.cas.AAgentMetricArray;
import com.dorratra.introscope.agent.trace.cas.IRepository;
import com.dorratra.introscope.agent.trace.hc2.BlamePointTracer;
import com.dorratra.introscope.agent.trace.hc2.WilyTransactionStructure;
import com.dorratra.introscope.spec.metric.AgentMetric;
import com.dorratra.powerpack.webservices.JAXWSUtils;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.util.Map;

public class AsyncCallbackTracer extends ASingleInstanceTracerFactory implements KConstants {

	protected final IModuleFeedbackChannel logger;

	/**
	 * Constructor.
	 * @param theAgent the agent
	 * @param parameters the spec configuration parameters object
	 * @param probe the probe identification object
	 * @param sampleTracedObject a sample traced object
	 */
	public AsyncCallbackTracer (IAgent theAgent, AttributeListing parameters,
								ProbeIdentification probe, Object sampleTracedObject) {
		super (theAgent, parameters, probe, sampleTracedObject);
		this.logger = theAgent.IAgent_getModuleFeedback();
	}



	/** *  *@see com.dorratra.introscope.agent.trace.ITracer#ITracer_finishTrace() */ public void ITracer_finishTrace(int tracerIndex, InvocationData data) {  }
	/** *  *@see com.dorratra.introscope.agent.trace.ITracer#ITracer_startTrace() */ public void ITracer_startTrace(int tracerIndex,InvocationData data) {
		try {
			// A value that is not a Throwable throws ClassCastException, which the catch below
			// handles; null only means that no error metric is written.
			Throwable objError =  (Throwable) data.getInvocationParameterAsObject(1);
			// This tracer only reads the start time from this map. If the entry is absent,
			// reqStartTime is null.
			Map mapResponseCtx =  JAXWSUtils.get();
			Long reqStartTime = ((Long)mapResponseCtx.get("wily.request.startTime"));
			long endTime = System.currentTimeMillis();
			// A missing start time leaves startTime equal to endTime, and no response time is recorded.
			long startTime = endTime;
			if(reqStartTime!=null){
				startTime  = reqStartTime;
			}
			// Narrowed to int; for example, start 1000 and end 1250 give 250 ms.
			int avgrestime = (int)(endTime - startTime);
			String component = formatParameterizedResource(data);
			// -1 is the signal for "no start time", so the response-time metric is skipped while
			// the response count is still raised.
			createUpdateCustomMetrics(component, reqStartTime != null ? avgrestime : -1, startTime, endTime,objError);
		} catch (Exception e) {
			 // Every exception here, including a failed cast or a null lookup, is passed to
			 // handleError rather than thrown out of the traced call.
			 WSMUtils.handleError(this.getAgent(), e.getMessage(), e);
		}
	}
	/**
	 * The elapsed parameter is a long, but it always receives the int from startTrace; a negative
	 * one (no start time) records no response time.
	 */
	protected void createUpdateCustomMetrics(String metricResourceName,long elapsed,long startTime,long endTime, Throwable objError) {
		// The metric name is the resource name plus ":Average Response Time (ms)", for example
		// "Svc|op:Average Response Time (ms)".
		AgentMetric responseTimeMetric = getDataAccumulatorFactory().safeGetMetricOfType(
				metricResourceName + ":" + "Average Response Time (ms)",
				1025,
				"Invalid Names:Invalid name given for an integer duration metric");
		IRepository newResp = BlamePointTracer.getAverageMetricRepository();
		// When the gatherer returns a repository for this metric, that one is updated; otherwise
		// the newly created newResp is.
		IRepository prevResp = WilyTransactionStructure.putIntoGlobalGathererIfAbsent(
				AAgentMetricArray.getInstance(responseTimeMetric), newResp);
		// A negative elapsed, meaning no start time, leaves both repositories untouched.
		if (prevResp != null && elapsed >= 0)  { prevResp.update(BlamePointTracer.getUpdater(), elapsed, startTime, endTime); }
		else if (elapsed >= 0) { newResp.update(BlamePointTracer.getUpdater(), elapsed, startTime, endTime); }

		AgentMetric responsePerIntervalMetric = getDataAccumulatorFactory().safeGetMetricOfType(
				metricResourceName + ":" + "Responses Per Interval",
				8194,
				"Invalid Names:Invalid name given for a long interval counter metric");
		// Unlike response time, the response count is raised on every call, with or without a
		// start time.
		IRepository newPerInt = BlamePointTracer.getCountQueuedRepository(true);
		IRepository prevPerInt = WilyTransactionStructure.putIntoGlobalGathererIfAbsent(
				AAgentMetricArray.getInstance(responsePerIntervalMetric), newPerInt);
		if (prevPerInt != null) { prevPerInt.update(BlamePointTracer.getIncreaser(), 0, startTime, endTime); }
		else { newPerInt.update(BlamePointTracer.getIncreaser(), 0, startTime, endTime); }

		// Errors are counted only when parameter 1 held a Throwable.
		if (objError != null) {
			AgentMetric errorsPerIntervalMetric = getDataAccumulatorFactory().safeGetMetricOfType(
					metricResourceName + ":" + "Errors Per Interval",
					8194,
					"Invalid Names:Invalid name given for a long interval counter metric");
			IRepository newErr = BlamePointTracer.getCountQueuedRepository(true);
			IRepository prevErr = WilyTransactionStructure.putIntoGlobalGathererIfAbsent(
					AAgentMetricArray.getInstance(errorsPerIntervalMetric), newErr);
			if (prevErr != null) { prevErr.update(BlamePointTracer.getIncreaser(), 0, startTime, endTime); }
			else { newErr.update(BlamePointTracer.getIncreaser(), 0, startTime, endTime); }
		}
	}
	/** *  *@return The reentrancyLevel value *  *@see com.dorratra.introscope.agent.trace.ITracerFactory#ITracerFactory_getReentrancyLevel() */ public ReentrancyLevel ITracerFactory_getReentrancyLevel() { return ReentrancyLevel.kMethodName; }
	/** *  *@see com.dorratra.introscope.agent.trace.ITracerFactory#ITracerFactory_isShutoff() */ public boolean ITracerFactory_isShutoff() { return false; }
}
