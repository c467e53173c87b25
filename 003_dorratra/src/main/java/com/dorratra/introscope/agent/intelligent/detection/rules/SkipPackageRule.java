/*
 * Fail-fast rule that compiles each configured entry once, case-insensitively, and tests the
 * frame's package against the compiled patterns through CommonUtils.
 */
package com.dorratra.introscope.agent.intelligent.detection.rules;

import com.dorratra.introscope.agent.intelligent.entrypoint.apis.ExecutionStatus;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Excludes frames whose package is one of the given packages (or matches one of the given
 * regexes).
 */
public class SkipPackageRule extends AbstractFailFastRule {

	private final Set<Pattern> patterns = new HashSet<Pattern>();

	/**
	 * With isRegexBased false, each entry is a plain package name that also covers its
	 * sub-packages. With it true, the entry is used as a regex exactly as given and must match the
	 * whole package string.
	 */
	public SkipPackageRule(Set<String> packages, boolean isRegexBased) {
		for (String pkg : packages) {
			patterns.add(Pattern.compile(isRegexBased ? pkg : CommonUtils.convertToPackageRegex(pkg),
					Pattern.CASE_INSENSITIVE));
		}
	}

	public boolean doExecute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status) {
		// Any match returns false and excludes the frame; an empty set keeps every frame.
		return !CommonUtils.doesElementPackageMatch(trace[currentElementIndex], patterns);
	}
}
