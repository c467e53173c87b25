/*
 * Fail-fast rule built on an IsInterestingMethodNameRule over the same regexes, whose answer it
 * inverts.
 */
package com.dorratra.introscope.agent.intelligent.detection.rules;

import com.dorratra.introscope.agent.intelligent.entrypoint.apis.ExecutionStatus;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;

import java.util.Set;

/**
 * Excludes frames whose method name matches one of the given regexes.
 */
public class SkipMethodRule extends AbstractFailFastRule {

	private final IsInterestingMethodNameRule names;

	public SkipMethodRule(Set<String> regexps) {
		this.names = new IsInterestingMethodNameRule(regexps);
	}

	public boolean doExecute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status) {
		// Calls doExecute on the inner rule directly. A method name that fully matches any regex
		// returns false, and so the frame is excluded.
		return !names.doExecute(currentElementIndex, trace, status);
	}
}
