package com.dorratra.introscope.agent.overhead.manager;

/**
 * Action that sets a property: its on and off values are the property's raw string values.
 */
public class FeatureControlActionProperty extends FeatureControlAction {

	/**
	 * The type argument is not stored; the type is fixed by this class.
	 */
	public FeatureControlActionProperty(String type) {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Kept as the raw string; the tracer-group action, by contrast, reads "On" as true.
	 */
	public String getOnValue() {
		return onValue;
	}

	public void setOnValue(String onValue) {
		this.onValue = onValue;
	}

	public String getOffValue() {
		return offValue;
	}

	public void setOffValue(String offValue) {
		this.offValue = offValue;
	}
}
