/*
 * Select rule that compiles the given regexes once and selects a frame whose bare method name
 * matches any of them in full. SkipMethodRule reuses it and inverts its answer.
 */
package com.dorratra.introscope.agent.intelligent.detection.rules;

import com.dorratra.introscope.agent.intelligent.entrypoint.apis.ExecutionStatus;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Selects frames whose method name matches one of the given regexes.
 */
public class IsInterestingMethodNameRule extends AbstractRule {

	private final Set<Pattern> patterns = new HashSet<Pattern>();

	public IsInterestingMethodNameRule(Set<String> regexps) {
		for (String regex : regexps) {
			patterns.add(Pattern.compile(regex));
		}
	}

	public boolean doExecute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status) {
		String methodName = trace[currentElementIndex].getMethodName();
		for (Pattern pattern : patterns) {
			// matches() needs the whole name to match, so "get" alone does not select "getName"
			// while "get.*" does. Unlike the package patterns, these are case-sensitive.
			if (pattern.matcher(methodName).matches()) {
				return true;
			}
		}
		return false;
	}
}
