/*
 * Copies the correlation id stored under CORRELATION_ID on the Axis2 message context onto the
 * outgoing HTTP request as a CorID header, when HTTP insertion is enabled. Start reads invocation
 * parameter 1 as the message context and parameter 3 as the HTTP method object. When the context
 * already has a TRANSPORT_OUT property, nothing is inserted and doFinish is cleared. Finish
 * decrements the correlation count only when doFinish is set. doFinish is per-instance state
 * written by start and read by finish.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class Axis2ClientHTTPCorrelationTracer extends WSCorrelationTracer {
	
	/**
	 * Starts true and is reset on every start that runs with insertion enabled; with insertion
	 * disabled, finish returns before reading it.
	 */
	boolean doFinish=true;
    public Axis2ClientHTTPCorrelationTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification fProbeIdentification, Object sampleTracedObject) {
        super(agent, attributeListing, fProbeIdentification, sampleTracedObject);
    }
	
    @Override
    public void ITracer_startTrace(int index, InvocationData data) {
		boolean isHTTPInsertionEnabled = WSMUtils.correlationHTTPInsertionEnabled();

		try {
			if ((logger != null) && (logger.isDebugEnabled())) {
				logger.debug("Axis2ClientHTTPCorrelationTracer:: getInvocationParameterCount=" + data.getInvocationParameterCount());
				// Runs only with debug on; a null parameter makes getClass throw, and the catch
				// below reports it.
				for (int i=0; i<data.getInvocationParameterCount(); i++){
					logger.debug("Axis2ClientHTTPCorrelationTracer::" + data.getInvocationParameterAsObject(i).getClass());
				}
			}
			insertHTTPCorrelationInfo(data, isHTTPInsertionEnabled);			
		} catch (Throwable bomb) {
			String message = "Axis2ClientHTTPCorrelationTracer ITracer_startTrace exception:  ";
			message += bomb;
			WSMUtils.handleException(getAgent(), message, bomb);
		}
	}

  	@Override
    public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
		if (!WSMUtils.correlationHTTPInsertionEnabled()){
			return;
		}			
		// The decremented count is used only for the debug log.
		int correlationCount=0;		
		if(doFinish){
			CorrelationId correlationId = new CorrelationId();
			correlationCount = correlationId.decrementCorrelationCount();
			if ((logger != null) && (logger.isDebugEnabled())) {
				logger.debug("Axis2ClientHTTPCorrelationTracer ITracer_finishTrace correlationCount=" + correlationCount);
			}
		}
	}
  	
	protected void insertHTTPCorrelationInfo(InvocationData data, boolean isHTTPInsertionEnabled) throws Exception	{
		if (isHTTPInsertionEnabled)	{
			// Parameter positions 1 (message context) and 3 (HTTP method) follow the signature of
			// the probed method.
			Object messageContext = data.getInvocationParameterAsObject(1);
			// Nothing to insert and nothing to finish when TRANSPORT_OUT is set
			Object transportOut = WSMUtils.invokeMethodOnObject(messageContext, "getProperty", new Class[]{String.class}, new Object[]{"TRANSPORT_OUT"});					
			// Example: TRANSPORT_OUT set gives doFinish false, no header is written, and the later
			// finish skips the decrement.
			if(transportOut != null){
				doFinish=false;
				return;
			}else{
				doFinish=true;
			}
			Object httpMethod = data.getInvocationParameterAsObject(3);
			
			if ((logger != null) && (logger.isDebugEnabled())) {
				logger.debug("Axis2ClientHTTPCorrelationTracer:: call class="+httpMethod.getClass());
			}
			addCorrelationInfoToHttpHeaders(data, messageContext, httpMethod);
		}
	}
	
	
	protected void addCorrelationInfoToHttpHeaders(InvocationData data, Object messageContext, Object httpMethod) throws Exception {
		// This value comes from Axis2ClientCorrelationTracer's start on the "Out" context; if that
		// property was never set, a null header value is passed on.
		String correlationId = (String)WSMUtils.invokeMethodOnObject(messageContext, "getProperty", new Class[]{String.class}, new Object[]{"CORRELATION_ID"});
		
		if ((logger != null) && (logger.isDebugEnabled())) {
			logger.debug("Axis2ClientHTTPCorrelationTracer CorID: " + correlationId);
		}
		
		WSMUtils.invokeMethodOnObject(httpMethod, "setRequestHeader", new Class[]{String.class, String.class}, new Object[]{"CorID", correlationId});						

	}
     
}
