// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.stat;

public interface ILongFluctuatingCounterDataAccumulator extends IDataAccumulator {
    void ILongCounterDataAccumulator_setValue(long value);
    /** A BlameHandlingGatherer holding a LongAverageGatherer with the current value. */
    Object IDataAccumulator_getGatherer();
}
