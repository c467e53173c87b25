package com.dorratra.introscope.agent.intelligent.detection.rules;

/**
 * A filter rule: the element is excluded when doExecute returns false.
 */
public abstract class AbstractFailFastRule extends AbstractRule {

	/**
	 * The engine stops evaluating the element when doExecute returns false.
	 */
	@Override
	public boolean isFailFast() {
		return true;
	}
}
