package com.dorratra.introscope.agent.metric.calculator;

import com.dorratra.introscope.spec.metric.IncompatibleTypesException;
import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;
import com.dorratra.introscope.stat.gatherer.GathererFactory;

public abstract class Operation
{
	protected CalculatorService service;
	protected String resultMetricPattern;
	protected Object[] resultTokens;

	public Operation setResultMetric(String metric)
	{
		this.resultMetricPattern = metric;
		this.resultTokens = MetricPatternUtils.parseMetricPattern(resultMetricPattern);
		return this;
	}
	
	public Operation setService(CalculatorService service)
	{
		this.service = service;
		return this;
	}

	public abstract IMetricDataValue invoke(String[] vars);
	
	/**
	 * If a result metric pattern and a service are set, aggregate the result
	 * with any previous output of the same metric using
	 * GathererFactory.aggregateByTime and store it in the service.
	 * 
	 * @param vars
	 *        variable list for tokens in resultMetricPattern
	 * @param value
	 *        result from operation
	 */
	protected void recordResult(
		String[] vars, 
		IMetricDataValue value)
	{
		if (resultTokens != null && service != null)
		{
			String metric = MetricPatternUtils.resolveMetric(resultTokens, vars);
			// Several invocations resolving to the same metric name within one run are merged over
			// time instead of the last one winning.
			IMetricDataValue oldvalue = service.getOutputMetric(metric);
			IMetricDataValue result = value;
			if (oldvalue != null)
			{
				try
				{
					result = GathererFactory.aggregateByTime(oldvalue, value);
				}
				catch (IncompatibleTypesException e)
				{
					// When the old and new values cannot be aggregated, the new result is dropped
					// and the stored output stays unchanged.
					return;
				}
			}
			service.putOutputMetric(metric, result);
		}
		
	}
}
