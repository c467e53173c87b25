/*
 * Base of the non-fail-fast rules. Subclasses supply only doExecute, and execute hands the call to
 * it unchanged. Because isFailFast answers false here, the engine selects an element when that
 * result is true.
 */
package com.dorratra.introscope.agent.intelligent.detection.rules;

import com.dorratra.introscope.agent.intelligent.entrypoint.apis.ExecutionStatus;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.Rule;

/**
 * A select rule: the element is selected when doExecute returns true.
 */
public abstract class AbstractRule implements Rule {

	public abstract boolean doExecute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status);

	public boolean execute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status) {
		return doExecute(currentElementIndex, trace, status);
	}

	/**
	 * Fail-fast subclasses override this, and the engine decides how to read a rule's result from
	 * this flag alone.
	 */
	public boolean isFailFast() {
		return false;
	}

	@Override
	public String toString() {
		// Renders as the simple class name in brackets, e.g. "[UnconditionalSelectRule]".
		return CommonUtils.formatStringRep(getClass().getSimpleName());
	}
}
