/*
 * Agent service that applies calculator sets to each timeslice of metric data and returns the
 * original bindings plus the calculated ones. processTimeslice fills the inputMetrics,
 * outputMetrics and removedMetrics maps, which operations read and write through the accessor
 * methods. It then builds the output array and clears the maps, so the accessors work only during
 * that call. Calculator sets come from JSON files named by properties under calculatorPropertyKey
 * and are reconciled in onChange. Changes to the calculators set are made while holding its lock.
 */
package com.dorratra.introscope.agent.metric.calculator;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.connection.IAgentMetricCalculatorService;
import com.dorratra.introscope.agent.service.IAgentService;
import com.dorratra.introscope.spec.metric.AgentMetric;
import com.dorratra.introscope.spec.metric.AgentMetricData;
import com.dorratra.introscope.spec.metric.BadlyFormedNameException;
import com.dorratra.introscope.spec.metric.Frequency;
import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;
import com.dorratra.util.IConfigurationListener;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.properties.IndexedProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CalculatorService implements IAgentService, IAgentMetricCalculatorService, IConfigurationListener {

	private IAgent fAgent;
	private static final Module kModule = new Module("AgentMetricCalculator");

	private IModuleFeedbackChannel fFeedback;
	/**
	 * Guarded by its own monitor; the add, remove, processTimeslice and onChange paths lock it.
	 */
	private final Set<CalculatorSet> calculators = new HashSet<CalculatorSet>();
	/**
	 * Prefix of property keys whose values are calculator-set file paths. On reload the value, not
	 * the key, identifies an existing set.
	 */
	public final String calculatorPropertyKey = "com.dorratra.instroscope.agent.metric.calculators.";
	
	/**
	 * These maps are non-null only while processTimeslice runs.
	 */
	private Map<String, IMetricDataValue> inputMetrics;
	private Map<String, IMetricDataValue> outputMetrics;
	private Set<String> removedMetrics;
	
	private SustainabilityMetrics sustainability;  

	@Override
	public int IAgentService_getServiceVersion() {
		return 2;
	}

	@Override
	public void IAgentService_startService(IAgent agent, Map arg1) throws Exception { 
		fAgent = agent;
		fFeedback = fAgent.IAgent_getModuleFeedback();
		fFeedback.info(kModule, "Calculator Service starting");
		
		sustainability = new SustainabilityMetrics(agent);
		fAgent.IAgent_setAgentCalculatorService(this);
		
		// Register as property listener
		agent.addConfigurationListener(this);

	}

	public void addCalculatorSet(CalculatorSet calculatorSet) {
		addCalculatorSet(calculatorSet, null);
	}
	
	public boolean removeCalculatorSet(CalculatorSet calculatorSet) {
		boolean result = false;
		synchronized(calculators) {
			result = calculators.remove(calculatorSet);
		}
		if (result)
			fFeedback.info(kModule, "Successfully removed calculator set: " + calculatorSet.getName());
		return result;
	}
	
	/**
	 * The service is set before insertion so the set's operations can reach this service's maps.
	 */
	private void addCalculatorSet(CalculatorSet calculatorSet, String loadedFrom) {
		if (loadedFrom != null)
			calculatorSet.setLoadedFromFile(loadedFrom);
		calculatorSet.setService(this);
		synchronized (calculators) {
			calculators.add(calculatorSet);
		}
		fFeedback.info(kModule, "Successfully added calculator set: " + calculatorSet.getName());
	}

	public AgentMetricData[] processTimeslice(AgentMetricData[] metricBindings) {

		// Null or empty input is returned unchanged, and so is any input when no sets are loaded.
		if (metricBindings == null || metricBindings.length == 0)
			return metricBindings;

		int operationCount = 0;
		synchronized (calculators) {
			if (calculators.size() == 0)
				return metricBindings;
		}
		
		long startTime = System.currentTimeMillis();
		
		// take the frequency of the first entry (they're all the same)
		Frequency frequency = metricBindings[0].getFrequency();

		// input metric values by metric name
		this.inputMetrics = new HashMap<String, IMetricDataValue>(metricBindings.length);
		
		this.outputMetrics = new HashMap<String, IMetricDataValue>();
		this.removedMetrics = new HashSet<String>();
		
		// A later binding with the same name overwrites an earlier one in inputMetrics.
		for (AgentMetricData datum : metricBindings) {
			// Collect up the incoming agent bindings and the data values
			String metric = datum.getAgentMetric().toString();
			IMetricDataValue value = datum.getDataValue();
			inputMetrics.put(metric, value);
		}	

		// Do calculations
		
		synchronized (calculators) {
			Iterator<CalculatorSet> setIterator = calculators.iterator();
			while (setIterator.hasNext()) {
				CalculatorSet set = setIterator.next();
				set.calculate(inputMetrics);
				// Counts calculators per set, not individual operations, for the sustainability
				// report.
				operationCount += set.getCalculators().size();
			}
		}
		
		// Create output bindings from the input bindings and the calculated metrics
		AgentMetricData[] outputBindings = createOutputBindings(frequency, metricBindings);
		
		
		long endTime = System.currentTimeMillis();
		// Reports elapsed milliseconds, the set count, the calculator count and the output count.
		// It runs before the maps are cleared because it reads outputMetrics.
		sustainability.reportTotalMetrics((int)(endTime - startTime), calculators.size(), operationCount, outputMetrics.size());
		
		// Release the per-timeslice state
		inputMetrics = null;
		outputMetrics = null;
		removedMetrics = null;
		
		return outputBindings;
	}
	
	public IMetricDataValue getInputMetric(String metric) {
		return this.inputMetrics.get(metric);
	}
	
	public IMetricDataValue getOutputMetric(String metric) {
		return this.outputMetrics.get(metric);
	}
	
	public IMetricDataValue putOutputMetric(String metric, IMetricDataValue value) {
		return this.outputMetrics.put(metric, value);
	}
	
	public boolean addRemovedMetric(String metric) {
		return this.removedMetrics.add(metric);
	}
	
	public Map<String, IMetricDataValue> getOutputMetrics() {
		return outputMetrics;
	}
	
	private AgentMetricData[] createOutputBindings(Frequency frequency, AgentMetricData[] sourceBindings) {
		AgentMetricData[] result = null;
		
		// Sized as source bindings minus removed names plus calculated ones: 10 sources, 2 removed
		// and 3 outputs give 11 slots.
		result = new AgentMetricData[outputMetrics.size() + sourceBindings.length - removedMetrics.size()];

		// First copy the original metrics that were not removed
		int i = 0;
		for (AgentMetricData datum : sourceBindings) 
			if (!removedMetrics.contains(datum.getAgentMetric().toString()))
				result[i++] = datum;
		
		// Then add the calculated ones; a malformed name skips only that metric
		for (Map.Entry<String, IMetricDataValue> e : outputMetrics.entrySet()) {
			try {
				// The metric name is parsed with the calculated value's type. A name that cannot
				// be parsed is logged and leaves its slot unfilled.
				AgentMetricData calculated = new AgentMetricData(AgentMetric.getAgentMetric(e.getKey(), e.getValue().getType()), frequency, e.getValue());
				result[i++] = calculated;
			}catch (BadlyFormedNameException ex){
				fFeedback.error(kModule, "Failed to create calculated metric:" + ex.getMessage() );
			}
		}
		
		// Trims unfilled slots left by failed names, so 11 slots with 10 filled become a length-10
		// array.
		if (i < result.length)
			result = Arrays.copyOf(result, i);

		return result;
	}

	/**
	 * Parses the file with Gson, using OperationDeserializer for Operation fields, and registers
	 * the set tagged with its file name so onChange can recognize it later. Returns false after
	 * logging a parse error or a missing file.
	 */
	private boolean loadCalculatorSet(String key, String fileName) {
		try {
			fFeedback.info(kModule, "Loading calculator set from " + fileName);
			File f = new File(fileName);
			Reader r = new BufferedReader(new FileReader(f));
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.registerTypeAdapter(Operation.class, new OperationDeserializer());
			Gson gson = gsonBuilder.create();
			CalculatorSet cs = gson.fromJson(r, CalculatorSet.class);
			addCalculatorSet(cs, fileName);
			return true;
		} catch (JsonSyntaxException ex) {
			fFeedback.error(kModule, "Failed to load calculatorset from " + fileName + ": " + ex.getMessage());
		} catch (JsonParseException ex) { 
			fFeedback.error(kModule, "Failed to load calculatorset from " + fileName + ": " + ex.getMessage());
		} catch (FileNotFoundException ex) {
			fFeedback.error(kModule, "Error opening file for "  + key + ": " + ex.getMessage());
		}
		return false;
	}
	
	/**
	 * File-loaded sets are taken out and keyed by file name. Each matching property puts the same
	 * set back without rereading it, new file names are loaded, and sets whose files no longer
	 * appear stay out. Sets added without a file are left in place.
	 */
	public void onChange(IndexedProperties newProps) {
		synchronized (calculators) {
			Map<String, CalculatorSet> map = new HashMap<String, CalculatorSet>(calculators.size());
			
			for (Iterator<CalculatorSet> it = calculators.iterator(); it.hasNext();) {
				CalculatorSet cs = it.next();
				String file = cs.isLoadedFromFile();
				if (file != null) {
					it.remove();
					map.put(file, cs);
				}
			}
			
			Enumeration<String> e = (Enumeration<String>) newProps.propertyNames();
			while (e.hasMoreElements()) {
				String key = e.nextElement();
				if (key.startsWith(calculatorPropertyKey)) {
					fFeedback.debug(kModule, "Processing property: " + key);
					
					String fileName = newProps.getProperty(key);
					CalculatorSet cs = map.get(fileName);
					if (cs == null)
						loadCalculatorSet(key, fileName);
					else {
						// Reuses the in-memory set, keeping any state its operations hold.
						calculators.add(cs);
						map.remove(fileName);
					}
				}
			}
			
			// Remaining files were removed
			for (CalculatorSet cs : map.values())
				fFeedback.info(kModule, "Removed calculator set: " + cs.getName());
		}
	}
	
	public SustainabilityMetrics getSustainability() {
		return sustainability;
	}
}
