package com.dorratra.introscope.gcmonitor.agent.jvmprovider;

/**
 * An unchecked failure of a JVM provider, wrapping its cause.
 */
public class BaseException extends RuntimeException {

	/**
	 * Unchecked, so provider failures pass through callers without throws clauses.
	 */
	public BaseException(Throwable cause) {
		super(cause);
	}
}
