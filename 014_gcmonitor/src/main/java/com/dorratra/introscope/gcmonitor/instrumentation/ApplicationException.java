package com.dorratra.introscope.gcmonitor.instrumentation;

/**
 * A failure of the GC monitor's metric handling, wrapping its cause.
 */
public class ApplicationException extends Exception {

	/**
	 * Checked, so callers must catch or declare it.
	 */
	public ApplicationException(Throwable cause) {
		super(cause);
	}
}
