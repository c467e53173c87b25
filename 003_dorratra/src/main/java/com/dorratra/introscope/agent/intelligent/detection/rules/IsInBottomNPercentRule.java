/*
 * Select rule that compares a frame's index in its original trace with a cut-off worked out from
 * that trace's size.
 */
package com.dorratra.introscope.agent.intelligent.detection.rules;

import com.dorratra.introscope.agent.intelligent.entrypoint.apis.ExecutionStatus;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;

/**
 * Selects frames within the given percentage from the bottom (outermost end) of the trace.
 */
public class IsInBottomNPercentRule extends AbstractRule {

	private final float percent;

	public IsInBottomNPercentRule(float percent) {
		this.percent = percent;
	}

	public boolean doExecute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status) {
		IndexAwareTraceElement element = trace[currentElementIndex];
		int size = element.getSizeOfMyStackTrace();
		// Float arithmetic: with size 20 and percent 25 the cut-off is 20 - 5 = 15, so indexes 15
		// to 19 pass. A percent of 0 gives a cut-off of 20, so no frame passes.
		return element.getIndex() >= size - size * percent / 100;
	}
}
