// Stand-in for the agent runtime's metric-type exception (the runtime is not in this code).
package com.dorratra.introscope.spec.metric;

public class IncompatibleTypesException extends Exception {

	public IncompatibleTypesException(String message) {
		super(message);
	}
}
