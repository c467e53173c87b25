/*
 * Forwards the trace to MapEnablingTracer only for calls whose message context, invocation
 * parameter 0, has no "TRANSPORT_OUT" property. Start records the decision as a Boolean pushed
 * onto a per-thread stack, and finish pops it to decide whether to forward the finish. Start and
 * finish must therefore pair up on the same thread in last-in, first-out order. For example, an
 * outer call without TRANSPORT_OUT and a nested call with it leave the stack as [TRUE, FALSE]; the
 * inner finish pops FALSE and skips, and the outer finish pops TRUE and forwards.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.extensions.trace.MapEnablingTracer;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.util.Stack;

public class WebsphereMapEnablingTracer extends MapEnablingTracer {
	// one entry per started trace on each thread: whether the matching finishTrace is passed on
	ThreadLocal<Stack> doFinish = ThreadLocal.withInitial(Stack::new);
	protected IModuleFeedbackChannel logger = null;
	
	public WebsphereMapEnablingTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
		// The logger may be null, so each debug call checks it before use.
		this.logger = agent.IAgent_getModuleFeedback();
		// Log levels are refreshed once per tracer instance, at construction.
		WSMUtils.refreshLogLevels();
	}

	@Override
	public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
		if(this.logger!=null && this.logger.isDebugEnabled()){
			this.logger.debug("WebsphereMapEnablingTracer:: ITracer_finishTrace doFinish"+this.doFinish.get());
		}
		// Each start pushes exactly one flag, also when it threw before deciding, so this pop
		// pairs with the latest start on this thread.
		Boolean finish = (Boolean) this.doFinish.get().pop();
		// A FALSE flag means super.ITracer_startTrace was not called for this invocation, so its
		// finish is skipped as well.
		if(finish.booleanValue()){
			super.ITracer_finishTrace(tracerIndex, data);
		}
	}


	@Override
	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
		// The stack size before any push shows in the catch block whether this call has already
		// recorded its flag.
		int depth = this.doFinish.get().size();
		try{
		if(this.logger!=null && this.logger.isDebugEnabled()){
			this.logger.debug("WebsphereMapEnablingTracer");
		}
		Object messageContext = data.getInvocationParameterAsObject(0);
		Object transportOut = WSMUtils.invokeMethodOnObject(messageContext, "getProperty", new Class[]{String.class}, new Object[]{"TRANSPORT_OUT"});
		if(transportOut==null){
			// Pushing before calling super means that a throw from super.ITracer_startTrace leaves
			// TRUE on the stack, so the matching finish is still forwarded.
			this.doFinish.get().push(Boolean.TRUE);
			super.ITracer_startTrace(tracerIndex, data);
			if(this.logger!=null && this.logger.isDebugEnabled()){
				this.logger.debug("WebsphereMapEnablingTracer:: transportOut == null");
			}
		}else{
			this.doFinish.get().push(Boolean.FALSE);
			if(this.logger!=null && this.logger.isDebugEnabled()){
				this.logger.debug("WebsphereMapEnablingTracer:: transportOut != null");
			}
		}
		}catch(Throwable bomb){
			String message = "WebsphereMapEnablingTracer ITracer_startTrace stack trace:  "+ bomb;
			WSMUtils.handleException(getAgent(), message, bomb);
			// Pushes FALSE only when the failure came before any push, for example from the
			// getProperty call, which keeps exactly one flag per start.
			if(this.doFinish.get().size() == depth){
				this.doFinish.get().push(Boolean.FALSE);
			}
		}
	}

	
}
