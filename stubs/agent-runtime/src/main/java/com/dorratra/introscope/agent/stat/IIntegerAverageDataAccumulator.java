// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.stat;

import com.dorratra.introscope.spec.metric.AgentMetric;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;

public interface IIntegerAverageDataAccumulator extends IDataAccumulator {
    void IIntegerAggregatingDataAccumulator_recordDataPoint(int value);
    void IIntegerAggregatingDataAccumulator_recordDataPoint(int value, BlameStackSnapshot snapshot);
    AgentMetric IDataAccumulator_getMetric();
    /** A BlameHandlingGatherer holding an IntegerAverageGatherer with the last value. */
    Object IDataAccumulator_getGatherer();
}
