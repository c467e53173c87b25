// Stand-in for the agent runtime's int average gatherer (the runtime is not in this code).
package com.dorratra.introscope.stat.gatherer;

public class IntegerAverageGatherer {

	private final int value;

	public IntegerAverageGatherer(int value) {
		this.value = value;
	}

	public int getIntValue() {
		return value;
	}
}
