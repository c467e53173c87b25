/*
 * Gives a stack-trace array parent and child navigation. Each LinkedStackElement wraps one frame
 * and, as an inner class, reads the enclosing array to build its neighbours on demand. parent()
 * moves one index toward the caller and child() one toward the callee, and each returns null past
 * the array ends.
 */
package com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace;

import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;
import com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace.WrappedStackTraceElement;

public class LinkedIndexAwareStackTrace {
	
	private final IndexAwareTraceElement[] trace;
	
	public LinkedIndexAwareStackTrace(final IndexAwareTraceElement[] trace) {
		this.trace = trace;
	}
	
	private IndexAwareTraceElement[] getTrace() {
		return trace;
	}
	
	public LinkedStackElement getElement(final int index) {
		return new LinkedStackElement(index);
	}
	
	public int size() {
		return getTrace().length;
	}
	
	/**
	 * getIndex() is reused as an array position, so each wrapped element's index must match its
	 * slot in trace.
	 */
	public class LinkedStackElement extends WrappedStackTraceElement {
		
		private LinkedStackElement(final int index) {
			super(trace[index]);
		}
		
		public LinkedStackElement parent() {
			final int index = getIndex() + 1;
			if (index < trace.length) {
				return new LinkedStackElement(index);
			}
			return null;
		}
		
		public LinkedStackElement child() {
			final int index = getIndex() - 1;
			if (index >= 0) {
				return new LinkedStackElement(index);
			}
			return null;
		}
	}
}
