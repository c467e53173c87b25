// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.stat;

import com.dorratra.introscope.spec.metric.AgentMetric;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;

public interface ILongIntervalCounterDataAccumulator extends IDataAccumulator {
    void ILongIntervalCounterDataAccumulator_addSingleIncident();
    void ILongIntervalCounterDataAccumulator_addSingleIncident(BlameStackSnapshot snapshot);
    void forceMetricToExist(BlameStackSnapshot snapshot);
    void ILongAggregatingDataAccumulator_recordDataPoint(long value);
    AgentMetric IDataAccumulator_getMetric();
}
