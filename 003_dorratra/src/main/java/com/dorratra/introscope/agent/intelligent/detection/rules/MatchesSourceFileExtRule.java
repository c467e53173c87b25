/*
 * Fail-fast rule that reads the file name from the frame's underlying stack trace element. It lets
 * the frame go on to later rules only when that name ends in the configured extension.
 */
package com.dorratra.introscope.agent.intelligent.detection.rules;

import com.dorratra.introscope.agent.intelligent.entrypoint.apis.ExecutionStatus;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;

/**
 * Keeps only frames whose source file name ends in the given extension.
 */
public class MatchesSourceFileExtRule extends AbstractFailFastRule {

	private final String extension;

	public MatchesSourceFileExtRule(String extension) {
		this.extension = extension;
	}

	public boolean doExecute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status) {
		StackTraceElement element = trace[currentElementIndex].getStackTraceElement();
		// A missing element or an unknown file name, such as a class compiled without debug info,
		// counts as a mismatch and excludes the frame.
		String fileName = element != null ? element.getFileName() : null;
		return fileName != null && fileName.endsWith(extension);
	}
}
