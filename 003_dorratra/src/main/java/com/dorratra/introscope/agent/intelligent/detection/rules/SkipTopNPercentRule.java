package com.dorratra.introscope.agent.intelligent.detection.rules;

import com.dorratra.introscope.agent.intelligent.entrypoint.apis.ExecutionStatus;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;

/**
 * Excludes the given percentage of frames from the top (innermost end) of the trace.
 */
public class SkipTopNPercentRule extends AbstractFailFastRule {

	private final float percent;

	public SkipTopNPercentRule(float percent) {
		this.percent = percent;
	}

	/**
	 * Example: size 20, percent 25 excludes indexes 0 to 4. Percent 0 excludes nothing, 100
	 * excludes every frame.
	 */
	public boolean doExecute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status) {
		IndexAwareTraceElement element = trace[currentElementIndex];
		return element.getIndex() >= element.getSizeOfMyStackTrace() * percent / 100;
	}
}
