// Stand-in for the agent runtime's harvest frequency (the runtime is not in this code).
package com.dorratra.introscope.spec.metric;

public class Frequency {

	private final long periodInMillis;

	public Frequency(long periodInMillis) {
		this.periodInMillis = periodInMillis;
	}

	public long getPeriodInMillis() {
		return periodInMillis;
	}
}
