/*
 * Leaf operation that fills the pattern's numbered placeholders with the path variables and looks
 * up the resulting name in the service's input metrics. With removeSourceMetric set, that name is
 * marked for removal from the output even when no value is found.
 */
package com.dorratra.introscope.agent.metric.calculator;

import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;

public class MetricValue extends Operation {

	final String inputMetricPattern;
	final Object[] inputTokens;
	final boolean removeSourceMetric;
	
	public MetricValue(String inputMetric) {
		this(inputMetric, false);
	}

	public MetricValue(String inputMetric, boolean removeSourceMetric) {
		this.inputMetricPattern = inputMetric;
		// Parsed once. A malformed pattern leaves the tokens null, so the resolved name is null.
		this.inputTokens = MetricPatternUtils.parseMetricPattern(inputMetricPattern);
		this.removeSourceMetric = removeSourceMetric; 
	}
	
	@Override
	public IMetricDataValue invoke(String[] path) {
		String inputMetric = MetricPatternUtils.resolveMetric(inputTokens, path);
		
		if (removeSourceMetric)
			service.addRemovedMetric(inputMetric);
	
		return service.getInputMetric(inputMetric);
	}

}
