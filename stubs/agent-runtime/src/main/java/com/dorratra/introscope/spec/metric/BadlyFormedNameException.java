// Stand-in for the agent runtime's metric-name exception (the runtime is not in this code).
package com.dorratra.introscope.spec.metric;

public class BadlyFormedNameException extends Exception {

	public BadlyFormedNameException(String message) {
		super(message);
	}
}
