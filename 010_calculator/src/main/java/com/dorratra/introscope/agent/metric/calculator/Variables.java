package com.dorratra.introscope.agent.metric.calculator;

import java.util.Arrays;

/**
 * The values captured for a pattern's variables; equal when all values are equal.
 */
public class Variables {

	/**
	 * The array is stored, not copied, so changing it later changes equals and hashCode of a key
	 * already in use.
	 */
	private final String[] values;

	public Variables(String[] values) {
		this.values = values;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Variables && Arrays.equals(values, ((Variables) o).values);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values);
	}
}
