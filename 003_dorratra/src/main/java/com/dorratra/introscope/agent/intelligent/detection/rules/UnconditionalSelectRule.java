/*
 * Select rule with no condition: it selects every frame that reaches it, meaning each frame no
 * earlier fail-fast rule excluded and no earlier select rule took.
 */
package com.dorratra.introscope.agent.intelligent.detection.rules;

import com.dorratra.introscope.agent.intelligent.entrypoint.apis.ExecutionStatus;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;

/**
 * Selects every frame that reaches it.
 */
public class UnconditionalSelectRule extends AbstractRule {

	public boolean doExecute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status) {
		return true;
	}
}
