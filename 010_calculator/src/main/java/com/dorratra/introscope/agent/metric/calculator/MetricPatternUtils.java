package com.dorratra.introscope.agent.metric.calculator;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Metric patterns use {n} placeholders; they are turned into regexes and resolved back into names.
 */
public class MetricPatternUtils {
	
	/*
	 * parseMetricPattern will parse a metric pattern and return an array of metric parameters and strings
	 * e.g. for pattern 'SuperCoolMetric:{0} foo {1}|{3}' it would produce an array of like(java code) [ "SuperCoolMetric:" , new Integer(0), " foo ", new Integer(1), "|", new Integer(3)] 
	 */
	public static Object[] parseMetricPattern(String pattern)
	{
		if (pattern == null)
			return null;
		
		int pos = 0;
		int i;
		ArrayList<Object> result = new ArrayList<Object>();
		while ((i = pattern.indexOf('{', pos)) >= 0 ) {
			if (i > pos)
				result.add(pattern.substring(pos, i));
			int end = pattern.indexOf('}', i+1);
			// An unclosed brace or a non-integer placeholder makes the whole pattern invalid,
			// returning null.
			if (end < 0)
				return null;
			String var = pattern.substring(i+1, end);
			try {
				int val = Integer.parseInt(var);
				result.add(val);	
				pos = end+1;
			}catch (NumberFormatException nfe)
			{
				return null;
			}
		}
		result.add(pattern.substring(pos));
		return result.toArray();
	}
	
	/*
	 * resolve metric will resolve a metric given a metric path object (from parseMetricPattern above) and an array of strings (that is substituted for the numbers)
	 * 
	 * E.g.
	 * 
	 * metricPathObject = parseMetricPattern('SuperCoolMetric:{0} foo {1}|{3}');
	 * 
	 * resolveMetric(metricPathObject, ["this","is","a","test"]) 
	 * 
	 * gives SuperCoolMetric:this foo is|test
	 */
	public static String resolveMetric(Object[] path, String[] variables) {
		if (path == null)
			return null;
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < path.length; i++) {
			Object o = path[i];
			if (o instanceof String) 
				result.append((String)o);
			else if (o instanceof Integer) 
				result.append(variables[(Integer)o]);	
		}
		return result.toString();
	}
	
	public static String convertPatternToRegex(String s)
	{
		if (s == null)
			return null;
		Object[] path = parseMetricPattern(s);
		if (path == null)
			return null;
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < path.length; i++) {
			Object o = path[i];
			if (o instanceof String) {
				// Literal text is quoted so that characters such as | and . match literally.
				result.append(Pattern.quote((String)o));
			} else if (o instanceof Integer) {
				// A variable matches one name segment, never crossing ':' or '|'.
				result.append("([^:\\|]+)");
			}
		}
		return result.toString();
	}
}
