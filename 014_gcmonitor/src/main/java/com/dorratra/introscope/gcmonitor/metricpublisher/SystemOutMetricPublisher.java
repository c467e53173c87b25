package com.dorratra.introscope.gcmonitor.metricpublisher;

/**
 * Publishes a metric to System.out in the form:
 *
 *   metric name = metric value
 *
 *
 */
public class SystemOutMetricPublisher implements MetricPublisher {

	
	/**
	 * Prints with no spaces around the '='; the char is appended as text because the name is a
	 * String.
	 */
	public void publish(String metricName, long value) {
		System.out.println(metricName + '=' + value);
	}
	public void publish(String metricName, String value) {
		System.out.println(metricName + '=' + value);
	}
	public void publish(String metricName, int value) {
		System.out.println(metricName + '=' + value);
	}

}
