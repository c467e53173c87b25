// Stand-in for the agent runtime's metric exclusion filter (the runtime is not in this code):
// patterns of metric names, '*' matching any text.
package com.dorratra.introscope.agent.recording;

import java.util.Arrays;
import java.util.regex.Pattern;

public class MetricExclusionFilter {

	private final String[] patterns;

	public MetricExclusionFilter(String[] patterns) {
		this.patterns = patterns;
	}

	public boolean isExcluded(String metricName) {
		for (String p : patterns) {
			if (Pattern.matches(Pattern.quote(p).replace("*", "\\E.*\\Q"), metricName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return Arrays.toString(patterns);
	}
}
