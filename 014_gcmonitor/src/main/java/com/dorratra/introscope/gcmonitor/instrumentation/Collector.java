/*
 * Contract for garbage-collection metric sources: initialise, publish current values, and remove
 * published metrics.
 */
package com.dorratra.introscope.gcmonitor.instrumentation;

import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;

public interface Collector {



	public boolean init();

	public void publishMetricValues();

	public void turnOffMetrics(DataAccumulatorFactory dataAccumulatorfactory) throws ApplicationException;

}
