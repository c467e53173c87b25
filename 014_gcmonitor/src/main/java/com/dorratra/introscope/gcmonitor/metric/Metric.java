package com.dorratra.introscope.gcmonitor.metric;

/**
 * The common interface for getting and setting any metric
 *
 *
 */
public interface Metric {

	/**
	 * Publishes the metric to the current MetricPublisher
	 */
	void publish();

	/**
	 * Return the metric as a String type value
	 * @return String
	 */
	String getValue();

	/**
	 * Return the metric value as a long
	 * @return long
	 */
	long getLongValue();
}
