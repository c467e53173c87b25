/*
 * Base type for feature actions; its type and name keys and type values tell the JSON deserializer
 * which subclass to build.
 */
package com.dorratra.introscope.agent.overhead.manager;

public abstract class FeatureControlAction {
	
	String name;
	String onValue;
	String offValue;
	
	static final String typeKey = "type";
	static final String nameKey = "name";
	static final String typeValueProperty = "property";
	static final String typeValueTracerGroup = "tracergroup";

	public abstract String getName();
	public abstract void setName(String name);


}
