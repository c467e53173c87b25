// Stand-in for the agent runtime's hook for a metric calculator (the runtime is not in this code):
// each harvest's metrics go through it before they are reported.
package com.dorratra.introscope.agent.connection;

import com.dorratra.introscope.spec.metric.AgentMetricData;

public interface IAgentMetricCalculatorService {

	AgentMetricData[] processTimeslice(AgentMetricData[] metricData);
}
