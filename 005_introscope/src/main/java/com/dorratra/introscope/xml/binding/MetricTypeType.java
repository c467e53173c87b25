package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The three underlying types are separate optional fields; nothing here stops more than one being
 * set at once, and they marshal in propOrder sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetricTypeType", propOrder = { "underlyingIntegerMetricType",
		"underlyingLongMetricType", "underlyingStringMetricType" })
public class MetricTypeType {

	@XmlElement(name = "UnderlyingIntegerMetricType")
	protected UnderlyingIntegerMetricTypeType underlyingIntegerMetricType;
	@XmlElement(name = "UnderlyingLongMetricType")
	protected UnderlyingLongMetricTypeType underlyingLongMetricType;
	@XmlElement(name = "UnderlyingStringMetricType")
	protected UnderlyingStringMetricTypeType underlyingStringMetricType;
	// The collapsing adapter trims leading and trailing whitespace and folds inner runs to one
	// space when unmarshalling, so "  a   b " is read as "a b".
	@XmlAttribute(name = "ConstantProperty", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String constantProperty;

	/**
	 * Gets the value of the underlyingIntegerMetricType property.
	 * 
	 * @return possible object is {@link UnderlyingIntegerMetricTypeType }
	 * 
	 */
	public UnderlyingIntegerMetricTypeType getUnderlyingIntegerMetricType() {
		return underlyingIntegerMetricType;
	}

	/**
	 * Sets the value of the underlyingIntegerMetricType property.
	 * 
	 * @param value
	 *            allowed object is {@link UnderlyingIntegerMetricTypeType }
	 * 
	 */
	public void setUnderlyingIntegerMetricType(
			UnderlyingIntegerMetricTypeType value) {
		this.underlyingIntegerMetricType = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetUnderlyingIntegerMetricType() {
		return (this.underlyingIntegerMetricType != null);
	}

	/**
	 * Gets the value of the underlyingLongMetricType property.
	 * 
	 * @return possible object is {@link UnderlyingLongMetricTypeType }
	 * 
	 */
	public UnderlyingLongMetricTypeType getUnderlyingLongMetricType() {
		return underlyingLongMetricType;
	}

	/**
	 * Sets the value of the underlyingLongMetricType property.
	 * 
	 * @param value
	 *            allowed object is {@link UnderlyingLongMetricTypeType }
	 * 
	 */
	public void setUnderlyingLongMetricType(UnderlyingLongMetricTypeType value) {
		this.underlyingLongMetricType = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetUnderlyingLongMetricType() {
		return (this.underlyingLongMetricType != null);
	}

	/**
	 * Gets the value of the underlyingStringMetricType property.
	 * 
	 * @return possible object is {@link UnderlyingStringMetricTypeType }
	 * 
	 */
	public UnderlyingStringMetricTypeType getUnderlyingStringMetricType() {
		return underlyingStringMetricType;
	}

	/**
	 * Sets the value of the underlyingStringMetricType property.
	 * 
	 * @param value
	 *            allowed object is {@link UnderlyingStringMetricTypeType }
	 * 
	 */
	public void setUnderlyingStringMetricType(
			UnderlyingStringMetricTypeType value) {
		this.underlyingStringMetricType = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetUnderlyingStringMetricType() {
		return (this.underlyingStringMetricType != null);
	}

	/**
	 * Gets the value of the constantProperty property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getConstantProperty() {
		return constantProperty;
	}

	/**
	 * Sets the value of the constantProperty property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setConstantProperty(String value) {
		this.constantProperty = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetConstantProperty() {
		return (this.constantProperty != null);
	}

}
