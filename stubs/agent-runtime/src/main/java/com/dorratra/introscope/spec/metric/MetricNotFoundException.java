// Stand-in for the agent runtime's unknown-metric exception (the runtime is not in this code).
package com.dorratra.introscope.spec.metric;

public class MetricNotFoundException extends Exception {

	public MetricNotFoundException(String message) {
		super(message);
	}
}
