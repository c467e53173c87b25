// Stand-in for the agent runtime's long average gatherer (the runtime is not in this code).
package com.dorratra.introscope.stat.gatherer;

public class LongAverageGatherer {

	private final long value;

	public LongAverageGatherer(long value) {
		this.value = value;
	}

	public long getLongValue() {
		return value;
	}
}
