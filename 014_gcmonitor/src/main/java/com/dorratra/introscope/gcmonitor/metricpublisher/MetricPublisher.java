package com.dorratra.introscope.gcmonitor.metricpublisher;

/**
 * MetricPublisher is the interface for any objects
 * that use Metric's that can be published.
 *
 *
 */
public interface MetricPublisher {

	/**
	 * Publish the long metric with the given name
	 *
	 * @param metricName
	 * @param value The metric value
	 */
	void publish(String metricName, long value);

	/**
	 * Publish the String metric with the given name
	 *
	 * @param metricName
	 * @param value The metric value as a String
	 */
	void publish(String metricName, String value);

	/**
	 * Publish the int metric with the given name
	 *
	 * @param metricName
	 * @param value The metric value as an int
	 */
	void publish(String metricName, int value);
}
