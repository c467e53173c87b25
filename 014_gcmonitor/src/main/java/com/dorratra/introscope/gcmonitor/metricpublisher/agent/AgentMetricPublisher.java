package com.dorratra.introscope.gcmonitor.metricpublisher.agent;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.introscope.agent.stat.IIntegerAverageDataAccumulator;
import com.dorratra.introscope.agent.stat.ILongFluctuatingCounterDataAccumulator;
import com.dorratra.introscope.agent.stat.IStringConstantDataAccumulator;
import com.dorratra.introscope.gcmonitor.metricpublisher.MetricPublisher;
import com.dorratra.introscope.spec.metric.BadlyFormedNameException;
import com.dorratra.introscope.spec.metric.MetricNotFoundException;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;
import com.dorratra.introscope.stat.gatherer.BlameHandlingGatherer;
import com.dorratra.introscope.stat.gatherer.IntegerAverageGatherer;
import com.dorratra.introscope.stat.gatherer.LongAverageGatherer;

/**
 * Publishes metrics to the Introscope Agent through the agent's
 * DataAccumulatorFactory. The name of the metric defined is what
 * appears in the metric browser.
 *
 */
public class AgentMetricPublisher implements MetricPublisher {

	private DataAccumulatorFactory accumulatorFactory = null;

	/**
	 * Used for Long Metrics
	 */
	private ILongFluctuatingCounterDataAccumulator longAverageCounterDataAccumulator = null;

	/**
	 * Used for String and GC metrics
	 */
	private IStringConstantDataAccumulator stringDataAccumulator = null;

	/**
	 * Used for Int metrics
	 */
	private IIntegerAverageDataAccumulator integerAverageDataAccumulator = null;

	/**
	 * The agent must be non-null; only its accumulator factory is kept.
	 */
	public AgentMetricPublisher(IAgent agent) {
		accumulatorFactory = agent.IAgent_getDataAccumulatorFactory();
	}

	/**
	 * Uses the DataAccumulatorFactory to get a ILongFluctuatingCounterDataAccumulator
	 * for the given metricName that will collect and aggregate the value given.
	 * @param metricName
	 * @param value
	 */
	public void publish(String metricName, long value) {
		// Each call looks up the accumulator by name and keeps only the last one, so the getters
		// below report the most recently published metric of each type.
		longAverageCounterDataAccumulator = accumulatorFactory.safeGetLongFluctuatingCounterDataAccumulator(metricName);
		longAverageCounterDataAccumulator.ILongCounterDataAccumulator_setValue(value); 
	}

	/**
	 * Uses the DataAccumulatorFactory to get a IStringConstantDataAccumulator
	 * for the given metricName that will collect and record the value given.
	 * @param metricName
	 * @param value
	 */
	public void publish(String metricName, String value) {
		// The string value is given to the factory on lookup; the getter call that follows
		// discards its result.
		stringDataAccumulator = accumulatorFactory.safeGetStringConstantDataAccumulator(metricName,value);
		stringDataAccumulator.IStringConstantDataAccumulator_getStringValue(); 
	}

	/**
	 * Uses the DataAccumulatorFactory to get a IIntegerAverageDataAccumulator
	 * for the given metricName that will collect and aggregate the value given.
	 * @param metricName
	 * @param value
	 */
	public void publish(String metricName, int value) {
		// The int value goes to a percentage accumulator held as an average accumulator type; the
		// value is recorded as one data point.
		integerAverageDataAccumulator = accumulatorFactory.safeGetIntegerPercentageDataAccumulator(metricName);
		integerAverageDataAccumulator.IIntegerAggregatingDataAccumulator_recordDataPoint(value); 
	}

	/**
	 * Removes the metric with an empty name through the accumulator factory.
	 * Failures to find or parse the name are ignored.
	 */
	public void removeMetric(){
		// Both exceptions are swallowed, so this method never reports a failure.
		try {
			accumulatorFactory.removeMetric("");
		} catch (BadlyFormedNameException e) {
			// ignore quietly
		} catch (MetricNotFoundException e) {
			// ignore quietly
		}
	}

	public DataAccumulatorFactory getAccumulatorFactory() {
		return accumulatorFactory;
	}
	public void setAccumulatorFactory(
			DataAccumulatorFactory accumulatorFactory) {
		this.accumulatorFactory = accumulatorFactory;
	}

	/**
	 * Returns the value stored in the longAverageCounterDataAccumulator
	 * @return long
	 */
	public long getLongAccumulatorValue() {
		// Returns 0 until a long metric has been published.
		LongAverageGatherer gatherer = null;
		if (longAverageCounterDataAccumulator != null){
			// Reads through the blame-handling wrapper to the gatherer for the empty blame stack;
			// the casts throw ClassCastException if the factory returns other gatherer types.
			gatherer = (LongAverageGatherer)
			((BlameHandlingGatherer)longAverageCounterDataAccumulator.IDataAccumulator_getGatherer()).getGathererForBlameStackSnapshot(BlameStackSnapshot.kEmptyBlameStackSnapshot);
			return gatherer.getLongValue();
		} else {
			return 0;
		}
	}

	/**
	 * Returns the value stored in the integerAverageDataAccumulator
	 * @return int
	 */
	public int getIntAccumulatorValue() {
		// Returns 0 until an int metric has been published.
		IntegerAverageGatherer gatherer = null;
		if (integerAverageDataAccumulator != null){
			gatherer =(IntegerAverageGatherer)
			((BlameHandlingGatherer)integerAverageDataAccumulator.IDataAccumulator_getGatherer()).getGathererForBlameStackSnapshot(BlameStackSnapshot.kEmptyBlameStackSnapshot);
			return gatherer.getIntValue();
		} else {
			return 0;
		}
	}

	/**
	 * Returns the value stored in the stringDataAccumulator
	 * @return String
	 */
	public String getStringAccumulatorValue() {
		// Returns an empty string, not null, before any string metric is published.
		if (stringDataAccumulator != null){
			return stringDataAccumulator.IStringConstantDataAccumulator_getStringValue();
		}
		else {
			return "";
		}
	}


	/**
	 * The argument is not used; this returns the last string metric published through this
	 * instance, or null if there is none.
	 */
	public String getGCAlgorithmName(String metricName) {
		if (stringDataAccumulator != null){
			return stringDataAccumulator.IStringConstantDataAccumulator_getStringValue();
		}
		else {
			return null;
		}
	}
}
