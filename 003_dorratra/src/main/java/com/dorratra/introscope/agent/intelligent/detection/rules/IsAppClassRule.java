/*
 * Select rule that compiles each configured application package once into a case-insensitive
 * package pattern, and selects a frame when its package matches any of them.
 */
package com.dorratra.introscope.agent.intelligent.detection.rules;

import com.dorratra.introscope.agent.intelligent.entrypoint.apis.ExecutionStatus;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Selects frames whose class is in one of the application packages.
 */
public class IsAppClassRule extends AbstractRule {

	private final Set<Pattern> patterns = new HashSet<Pattern>();

	/**
	 * Each package also covers its sub-packages, so "app" matches "app.web". An empty set compiles
	 * no patterns, and then the rule never selects.
	 */
	public IsAppClassRule(Set<String> appPackages) {
		for (String pkg : appPackages) {
			patterns.add(Pattern.compile(CommonUtils.convertToPackageRegex(pkg), Pattern.CASE_INSENSITIVE));
		}
	}

	public boolean doExecute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status) {
		return CommonUtils.doesElementPackageMatch(trace[currentElementIndex], patterns);
	}
}
