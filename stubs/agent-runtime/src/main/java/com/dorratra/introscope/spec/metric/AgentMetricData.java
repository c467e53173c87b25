// Stand-in for the agent runtime's harvested metric: metric, frequency and value (the runtime is not
// in this code).
package com.dorratra.introscope.spec.metric;

import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;

public class AgentMetricData {

	private final AgentMetric metric;
	private final Frequency frequency;
	private final IMetricDataValue value;

	public AgentMetricData(AgentMetric metric, Frequency frequency, IMetricDataValue value) {
		this.metric = metric;
		this.frequency = frequency;
		this.value = value;
	}

	public AgentMetric getAgentMetric() {
		return metric;
	}

	public Frequency getFrequency() {
		return frequency;
	}

	public IMetricDataValue getDataValue() {
		return value;
	}

	@Override
	public String toString() {
		return metric + " = " + value;
	}
}
