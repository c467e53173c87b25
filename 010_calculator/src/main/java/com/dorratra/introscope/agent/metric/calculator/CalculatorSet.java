package com.dorratra.introscope.agent.metric.calculator;

import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A named group of calculators, read from one calculator-set JSON file ("name", "calculators").
 */
public class CalculatorSet {

	private String name;

	/**
	 * Starts empty, so setService and calculate run over no calculators when none were added.
	 */
	private List<Calculator> calculators = new ArrayList<Calculator>();

	/**
	 * transient: not part of the set's serialized form.
	 */
	private transient String loadedFromFile;

	private transient CalculatorService service;

	public String getName() {
		return name;
	}

	public List<Calculator> getCalculators() {
		return calculators;
	}

	public void setLoadedFromFile(String fileName) {
		loadedFromFile = fileName;
	}

	/**
	 * The file this set was loaded from, or null for a set added through the API.
	 */
	public String isLoadedFromFile() {
		return loadedFromFile;
	}

	/**
	 * Must run before calculate, which reads the service with no null check. Only the calculators
	 * present now get the service; ones added later do not.
	 */
	public void setService(CalculatorService calculatorService) {
		service = calculatorService;
		for (Calculator c : calculators)
			c.setService(service);
	}

	public void calculate(Map<String, IMetricDataValue> data) {
		long start = System.currentTimeMillis();
		// The change in the output-metric count is reported as this set's output. For example, 12
		// before and 15 after reports 3.
		int before = service.getOutputMetrics().size();
		for (Calculator c : calculators)
			c.calculate(data);
		// Elapsed milliseconds are cast to int.
		service.getSustainability().reportCalculatorSetMetrics(name, (int) (System.currentTimeMillis() - start),
			calculators.size(), service.getOutputMetrics().size() - before);
	}
}
