/*
 * Matches incoming metric names against a regex built from a metric pattern, takes the captured
 * groups as variables, and runs every registered operation once per distinct variable set. A
 * Variables set that lives only for one call removes duplicates, so two metrics yielding the same
 * captures trigger the operations once. setService and addOperation each pass the service on, so
 * either call order reaches all operations.
 */
package com.dorratra.introscope.agent.metric.calculator;

import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Calculator {
	
	private String metricPattern;
	
	private String metricRegex;
	
	/**
	 * Not serialized. calculate rebuilds it from metricRegex, or from metricPattern, when the
	 * fields were set without going through the setters.
	 */
	private transient Pattern metricRegexPattern;
	
	private final List<Operation> operations = new ArrayList<Operation>(); 
	
	private CalculatorService service;

	public Calculator setMetricRegex(String metricRegex)
	{
		this.metricRegex = metricRegex;
		metricRegexPattern = Pattern.compile(metricRegex);
		return this;
	}
	
	public Calculator setMetricPattern(String metricPattern) {
		this.metricPattern = metricPattern;
		this.metricRegex = MetricPatternUtils.convertPatternToRegex(this.metricPattern);
		metricRegexPattern = Pattern.compile(metricRegex);
		return this;
	}

	public void calculate(Map<String, IMetricDataValue> data) {
		if (metricRegexPattern == null) {
			if (metricRegex == null)
				metricRegex = MetricPatternUtils.convertPatternToRegex(metricPattern);
			metricRegexPattern = Pattern.compile(metricRegex);
		}
		
		// Keeps track of already processed values (variables)
		Set<Variables> vars = new HashSet<Variables>();
		
		for (String metric : data.keySet()) {
			calculate(metric, vars);
		}
	}

	public Calculator setService(CalculatorService calculatorService) {
		service = calculatorService;
		for (Operation o : operations)
			o.setService(service);
		return this;
	}

	private void calculate(String metric, Set<Variables> vars)  {
		Matcher m = metricRegexPattern.matcher(metric);
		// lookingAt anchors at the start of the name but allows trailing text, so the pattern
		// 'A:{0}' also matches 'A:x|rest' and captures x.
		if (m.lookingAt()) {
			int n = m.groupCount();
			String[] varValues = new String[n];
			
			// Collect the variables; stop if a group did not take part in the match
			for (int i = 0; i < n; i++) {
				// Group i+1 is used because group 0 is the whole match.
				varValues[i] = m.group(i+1);
				if (varValues[i] == null)
					return;
			}
			
			// If we've not run on this variable set before
			if (vars.add(new Variables(varValues)))
				invokeOperations(varValues);
		}		
		return;
	}

	public Calculator addOperation(Operation operation) {
		operation.setService(service);
		operations.add(operation);
		return this;
	}
	
	public void invokeOperations(String[] vars)
	{
		for (Operation o : operations)
			o.invoke(vars);
	}

	public int operationCount() {
		return operations.size();
	}
	
	
}
