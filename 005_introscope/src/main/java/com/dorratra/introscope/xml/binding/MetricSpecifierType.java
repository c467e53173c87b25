package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The regular expression is kept as text; nothing here compiles or checks it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetricSpecifierType", propOrder = { "metricSpecifierRegExp" })
public class MetricSpecifierType {

	// Optional element; a missing element leaves the field null and isSetMetricSpecifierRegExp
	// false.
	@XmlElement(name = "MetricSpecifierRegExp")
	protected String metricSpecifierRegExp;

	/**
	 * Gets the value of the metricSpecifierRegExp property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMetricSpecifierRegExp() {
		return metricSpecifierRegExp;
	}

	/**
	 * Sets the value of the metricSpecifierRegExp property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMetricSpecifierRegExp(String value) {
		this.metricSpecifierRegExp = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetMetricSpecifierRegExp() {
		return (this.metricSpecifierRegExp != null);
	}

}
