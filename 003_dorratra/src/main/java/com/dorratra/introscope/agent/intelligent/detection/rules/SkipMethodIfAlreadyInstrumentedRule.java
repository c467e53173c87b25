/*
 * Rejects trace elements whose class and method are already traced, by asking the intelligent
 * instrumentation helper. During trace evaluation it caches the VM's loaded classes on first use
 * and keeps them until teardownAfterTraceEval clears the cache. isInstrumented uses a fresh class
 * list on every call instead. A single shared instance is created lazily through a holder class.
 */
package com.dorratra.introscope.agent.intelligent.detection.rules;

import com.dorratra.agent.main.IIntelligentInstrumentationTracerHelper;
import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.intelligent.entrypoint.Logger;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.ExecutionStatus;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;
import com.dorratra.introscope.autoprobe.AutoProbeTransformer;

public class SkipMethodIfAlreadyInstrumentedRule extends AbstractFailFastRule implements InstrumentationCheck{

	private final IIntelligentInstrumentationTracerHelper helper;

	private static final Class[] EMPTY_ARRAY = new Class[0];
	/**
	 * The EMPTY_ARRAY sentinel marks the cache as not yet loaded for the current evaluation.
	 */
	private volatile Class[] allClassesInVm = EMPTY_ARRAY;
	/**
	 * If the agent lookup throws, the error is logged and helper stays null, so doExecute passes
	 * every element and isInstrumented returns false.
	 */
	private SkipMethodIfAlreadyInstrumentedRule() {
		IIntelligentInstrumentationTracerHelper h = null;
		try {
			h = AgentShim.getAgent().IAgent_getTracerAdministrator().getIntelligentInstrumentationService();
		} catch (Exception e) {
			Logger.logException("Error while initializing " + this.getClass().getName(), e);
		}
		this.helper = h;
	}
	private SkipMethodIfAlreadyInstrumentedRule(AutoProbeTransformer autoProbeTransformer) {
		this(autoProbeTransformer.getAgent());
	}
	private SkipMethodIfAlreadyInstrumentedRule(IAgent agent) {
		if(agent != null) {
			this.helper = agent.IAgent_getTracerAdministrator().getIntelligentInstrumentationService();
		} else {
			this.helper = null;
		}
	}

	/**
	 * Uses the cached class list, so classes loaded after the first call are not seen until
	 * teardown clears the cache.
	 */
	public boolean doExecute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status) {
		if(helper != null){
			refreshRepoOnApply();
			IndexAwareTraceElement traceElement = trace[currentElementIndex];
	    	String className = traceElement.getClassName();
	    	String methodName = traceElement.getMethodName();
	    	return !helper.areMatchingMethodsTraced(className,methodName, allClassesInVm);
		}
		return true;
	}

	@Override
	public boolean isInstrumented(String className, String methodName) {
		if(helper != null && helper.areMatchingMethodsTraced(className,methodName, getClassRepo())) {
			return true;
		}
		return false;
	}

	private Class[] getClassRepo() {
		if(helper != null) {
			return helper.getAllClassesInVm();
		}
		return EMPTY_ARRAY;
	}

	private void refreshRepoOnApply() {
		// Compares by identity with the sentinel, so any array returned by the helper, even an
		// empty one, stays cached until teardown.
		if(allClassesInVm == EMPTY_ARRAY){
			allClassesInVm = getClassRepo();
		}
	}

	public void teardownAfterTraceEval(){
		allClassesInVm = EMPTY_ARRAY;
	}

	@Override
	public String toString() {
		return CommonUtils.formatStringRep(this.getClass().getSimpleName());
	}

	/**
	 * The holder class is initialized on the first getInstance call, which creates the instance
	 * once without explicit locking.
	 */
	private static class SingletonHolder {
		private static final SkipMethodIfAlreadyInstrumentedRule INSTANCE = new SkipMethodIfAlreadyInstrumentedRule();
	}

	public static SkipMethodIfAlreadyInstrumentedRule getInstance() {
		return SingletonHolder.INSTANCE;
	}

}
