package com.dorratra.introscope.agent.metric.calculator;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IIntegerAverageDataAccumulator;
import com.dorratra.introscope.agent.stat.IIntegerFluctuatingCounterDataAccumulator;

/**
 * This class reports self-monitoring metrics relating to sustainability of the agent, in particular the
 * calculator service.
 */

public class SustainabilityMetrics
{
	
	/**
	 * Package-private and not read within this class.
	 */
	boolean enabled;

	// Reference to overall agent, used to create data accumulators
	private IAgent agent;

	/*
	 * Metric Name strings
	 */
	public static final String prefix = "Agent Stats|Sustainability|Calculator Service";

	// No of calculator sets loaded in last retrieval/load
	public static final String calculatorSetsMetricName = prefix + ":Calculator Set Count";

	// Total no of calculators loaded in last retrieval/load
	public static final String calculatorsMetricName = prefix + ":Total Calculator Count";

	// Total no of results being output by calculators
	public static final String resultsMetricName = prefix + ":Total Result Metrics";

	// Total time taken to run all calculators in all calculator classes in each loop
	public static final String totalTimeMetricName = prefix + ":Total Time (ms)";

	// Each calculator set creates a specific metric for number of calculators and results
	public static final String calculatorsPrefix = prefix + "|Calculator Sets|";

	// Metric suffixes
	public static final String calculatorsSuffix = ":Calculator Count";

	public static final String resultsSuffix = ":Result Metrics";

	public static final String timeSuffix = ":Time (ms)";

	private IIntegerFluctuatingCounterDataAccumulator calculatorSetsAccumulator = null;

	private IIntegerFluctuatingCounterDataAccumulator calculatorsAccumulator = null;

	private IIntegerFluctuatingCounterDataAccumulator resultsAccumulator = null;

	private IIntegerAverageDataAccumulator totalTimeAccumulator = null;

	/**
	 * The aggregate accumulators are created once here; per-set accumulators are looked up by name
	 * on every report.
	 */
	public SustainabilityMetrics(IAgent agent)
	{

		this.agent = agent;
		// Use the Data Accumulator Factory to create each accumulator.

		this.calculatorSetsAccumulator = agent.IAgent_getDataAccumulatorFactory().safeGetIntegerFluctuatingCounterDataAccumulator(
			SustainabilityMetrics.calculatorSetsMetricName);
		this.calculatorsAccumulator = agent.IAgent_getDataAccumulatorFactory().safeGetIntegerFluctuatingCounterDataAccumulator(
			SustainabilityMetrics.calculatorsMetricName);
		this.resultsAccumulator = agent.IAgent_getDataAccumulatorFactory().safeGetIntegerFluctuatingCounterDataAccumulator(
			SustainabilityMetrics.resultsMetricName);
		this.totalTimeAccumulator = agent.IAgent_getDataAccumulatorFactory().safeGetIntegerAverageDataAccumulator(
			SustainabilityMetrics.totalTimeMetricName);

	}

	/**
	 * Counts are set as current values, replacing earlier ones, while total time is recorded as a
	 * data point and averaged across reports.
	 */
	public void reportTotalMetrics(int totalTime, int sets, int calcs, int res)
	{
		this.calculatorSetsAccumulator.IIntegerCounterDataAccumulator_setValue(sets);
		this.calculatorsAccumulator.IIntegerCounterDataAccumulator_setValue(calcs);
		this.resultsAccumulator.IIntegerCounterDataAccumulator_setValue(res);

		this.totalTimeAccumulator.IIntegerAggregatingDataAccumulator_recordDataPoint(totalTime);
	}

	/**
	 * The metric names embed the set name, for example "Agent Stats|Sustainability|Calculator
	 * Service|Calculator Sets|" + name + ":Time (ms)". A name containing '|' or ':' changes the
	 * metric path.
	 */
	public void reportCalculatorSetMetrics(String name, int time, int calculators, int results)
	{
		IIntegerFluctuatingCounterDataAccumulator calcsAccumulator;

		// The factory is called on every report, so each call depends on it returning the
		// accumulator that already exists for the same name.
		calcsAccumulator = this.agent.IAgent_getDataAccumulatorFactory().safeGetIntegerFluctuatingCounterDataAccumulator(
			calculatorsPrefix + name + calculatorsSuffix);
		calcsAccumulator.IIntegerCounterDataAccumulator_setValue(calculators);

		IIntegerFluctuatingCounterDataAccumulator resAccumulator;
		resAccumulator = this.agent.IAgent_getDataAccumulatorFactory().safeGetIntegerFluctuatingCounterDataAccumulator(
			calculatorsPrefix + name + resultsSuffix);
		resAccumulator.IIntegerCounterDataAccumulator_setValue(results);

		IIntegerAverageDataAccumulator timeAccumulator;

		timeAccumulator = this.agent.IAgent_getDataAccumulatorFactory().safeGetIntegerAverageDataAccumulator(calculatorsPrefix + name + timeSuffix);
		timeAccumulator.IIntegerAggregatingDataAccumulator_recordDataPoint(time);
	}

}
