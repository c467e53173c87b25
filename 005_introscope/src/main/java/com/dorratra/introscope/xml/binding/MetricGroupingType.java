package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so the getters and setters here are not used by JAXB and may add
 * logic without changing the XML form.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetricGroupingType", propOrder = { "fullMetricSpecifier" })
public class MetricGroupingType extends BaseMetricGroupingType {

	@XmlElement(name = "FullMetricSpecifier", required = true)
	protected FullMetricSpecifierType fullMetricSpecifier;
	// A primitive cannot be absent, so an unmarshalled document missing this attribute leaves it
	// false rather than null.
	@XmlAttribute(required = true)
	protected boolean useAgentExpressionFromManagementModule;

	/**
	 * Gets the value of the fullMetricSpecifier property.
	 * 
	 * @return possible object is {@link FullMetricSpecifierType }
	 * 
	 */
	public FullMetricSpecifierType getFullMetricSpecifier() {
		return fullMetricSpecifier;
	}

	/**
	 * Sets the value of the fullMetricSpecifier property.
	 * 
	 * @param value
	 *            allowed object is {@link FullMetricSpecifierType }
	 * 
	 */
	public void setFullMetricSpecifier(FullMetricSpecifierType value) {
		this.fullMetricSpecifier = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetFullMetricSpecifier() {
		return (this.fullMetricSpecifier != null);
	}

	/**
	 * Gets the value of the useAgentExpressionFromManagementModule property.
	 * 
	 */
	public boolean isUseAgentExpressionFromManagementModule() {
		return useAgentExpressionFromManagementModule;
	}

	/**
	 * Sets the value of the useAgentExpressionFromManagementModule property.
	 * 
	 */
	public void setUseAgentExpressionFromManagementModule(boolean value) {
		this.useAgentExpressionFromManagementModule = value;
	}

	/**
	 * Always returns true, since the property is a primitive.
	 * 
	 */
	public boolean isSetUseAgentExpressionFromManagementModule() {
		return true;
	}

}
