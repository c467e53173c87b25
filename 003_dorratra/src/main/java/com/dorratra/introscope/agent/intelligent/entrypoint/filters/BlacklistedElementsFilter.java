/*
 * Cuts a trace at its first element whose class and method the instrumentation service reports in
 * the REJECTED front-end candidate state, and keeps only the elements before it. The service is
 * looked up once from the agent at construction. With no agent, nothing counts as blacklisted, and
 * every trace comes back whole as a new array.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint.filters;

import com.dorratra.agent.main.IIntelligentInstrumentationTracerHelper;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.intelligent.entrypoint.Logger;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.StackTraceFilter;
import com.dorratra.introscope.agent.trace.intelligent.frontend.FrontendCandidate;

import java.util.Arrays;

public class BlacklistedElementsFilter extends AbstractStackTraceFilter implements StackTraceFilter {
	
	private IIntelligentInstrumentationTracerHelper insHelper;
	
	/**
	 * A null agent leaves insHelper null, and isBlacklisted then reports false for every element.
	 */
	public BlacklistedElementsFilter(IAgent agent) {
		if(agent != null) {
			insHelper = agent.IAgent_getTracerAdministrator().getIntelligentInstrumentationService();
		}
	}
	
    @Override
    public IndexAwareTraceElement[] filter(IndexAwareTraceElement[] traceElements) {
    	IndexAwareTraceElement[] includedElements = null;
    	IndexAwareTraceElement element = null;
    	int size = traceElements.length;
    	int fromIndex = 0;
    	int toIndex = size;
    	
    	for (int i = 0; i < size; i++) {
			element = traceElements[i];
			if(isBlacklisted(element)) {
				if(Logger.isTraceEnabled()) {
					Logger.logTraceMessage("Found blacklisted trace element: " + element);
				}
				// Example: with five elements and the one at index 2 rejected, toIndex becomes 2
				// and the result holds indices 0 and 1. If index 0 is rejected, the result is
				// empty.
				toIndex = i;
				break;
			}
		}
    	
    	includedElements = Arrays.copyOfRange(traceElements, fromIndex, toIndex);
    	
    	return includedElements;
    }

	private boolean isBlacklisted(IndexAwareTraceElement element) {
		if(insHelper != null) {
	    	return insHelper.isMethodInState(element.getClassName(), element.getMethodName(), FrontendCandidate.FrontEndCandidateState.REJECTED.toString());
	    } else {
	    	return false;
	    }
	}
}
