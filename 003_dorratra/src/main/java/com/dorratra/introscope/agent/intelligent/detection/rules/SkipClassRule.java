/*
 * Fail-fast rule that holds one compiled, case-sensitive regex and tests it against the frame's
 * full class name.
 */
package com.dorratra.introscope.agent.intelligent.detection.rules;

import com.dorratra.introscope.agent.intelligent.entrypoint.apis.ExecutionStatus;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;

import java.util.regex.Pattern;

/**
 * Excludes frames whose class name matches the given regex.
 */
public class SkipClassRule extends AbstractFailFastRule {

	private final Pattern pattern;

	public SkipClassRule(String regex) {
		this.pattern = Pattern.compile(regex);
	}

	public boolean doExecute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status) {
		// The result is negated, so a match returns false and the engine excludes the frame. The
		// regex must cover the whole name, so write ".*Proxy.*" rather than "Proxy".
		return !pattern.matcher(trace[currentElementIndex].getClassName()).matches();
	}
}
