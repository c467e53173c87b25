package com.dorratra.introscope.agent.intelligent.detection.rules;

import com.dorratra.introscope.agent.intelligent.entrypoint.apis.ExecutionStatus;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;

/**
 * Excludes frames of classes with a dollar sign in their name whose source file is unknown or
 * does not end in the given extension (generated classes).
 */
public class SkipUnknownSourceFileWithDollarSignRule extends AbstractFailFastRule {

	private final String extension;

	public SkipUnknownSourceFileWithDollarSignRule(String extension) {
		this.extension = extension;
	}

	/**
	 * Excludes only when both hold. "Outer$Inner" from "Outer.java" is kept; a "$"-named class
	 * with no file is excluded; a class without "$" is always kept, whatever its source.
	 */
	public boolean doExecute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status) {
		IndexAwareTraceElement element = trace[currentElementIndex];
		StackTraceElement frame = element.getStackTraceElement();
		String fileName = frame != null ? frame.getFileName() : null;
		boolean unknownSource = fileName == null || !fileName.endsWith(extension);
		return !(unknownSource && element.getClassName().indexOf('$') >= 0);
	}
}
