/*
 * Tracer group action holding optional Boolean on and off settings, parsed from the On/Off words
 * the deserializer reads.
 */
package com.dorratra.introscope.agent.overhead.manager;

public class FeatureControlActionTracerGroup extends FeatureControlAction {

	private Boolean onValue = null;
	private Boolean offValue = null;
	
	static final String onValueKey = "onValue";
	static final String offValueKey = "offValue";
	public static final String onValueValue = "On";
	public static final String offValueValue = "Off";
	
	/**
	 * The type argument is not stored, and name stays null until setName is called.
	 */
	public FeatureControlActionTracerGroup(String type) {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getOnValue() {
		return onValue;
	}

	public void setOnValue(Boolean onValue) {
		this.onValue = onValue;
	}

	public Boolean getOffValue() {
		return offValue;
	}

	public void setOffValue(Boolean offValue) {
		this.offValue = offValue;
	}

	/**
	 * Case-insensitive match: "on" gives TRUE, "OFF" gives FALSE, and any other text or null gives
	 * null.
	 */
	public Boolean parseValueString(String value) {
		if (onValueValue.equalsIgnoreCase(value)) {
			return Boolean.TRUE;
		} else if (offValueValue.equalsIgnoreCase(value)) {
			return Boolean.FALSE;
		} else {
			return null;
		}
	}
	
	
}
