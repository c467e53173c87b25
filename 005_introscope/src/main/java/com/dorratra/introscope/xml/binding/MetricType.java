package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * All three elements are optional and are written in the propOrder sequence, Path first, then
 * MetricName, then MetricType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetricType", propOrder = { "path", "metricName", "metricType" })
public class MetricType {

	@XmlElement(name = "Path")
	protected PathType path;
	@XmlElement(name = "MetricName")
	protected String metricName;
	// The Java type MetricTypeType is distinct from this class even though the element is also
	// named MetricType.
	@XmlElement(name = "MetricType")
	protected MetricTypeType metricType;

	/**
	 * Gets the value of the path property.
	 * 
	 * @return possible object is {@link PathType }
	 * 
	 */
	public PathType getPath() {
		return path;
	}

	/**
	 * Sets the value of the path property.
	 * 
	 * @param value
	 *            allowed object is {@link PathType }
	 * 
	 */
	public void setPath(PathType value) {
		this.path = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetPath() {
		return (this.path != null);
	}

	/**
	 * Gets the value of the metricName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMetricName() {
		return metricName;
	}

	/**
	 * Sets the value of the metricName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMetricName(String value) {
		this.metricName = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetMetricName() {
		return (this.metricName != null);
	}

	/**
	 * Gets the value of the metricType property.
	 * 
	 * @return possible object is {@link MetricTypeType }
	 * 
	 */
	public MetricTypeType getMetricType() {
		return metricType;
	}

	/**
	 * Sets the value of the metricType property.
	 * 
	 * @param value
	 *            allowed object is {@link MetricTypeType }
	 * 
	 */
	public void setMetricType(MetricTypeType value) {
		this.metricType = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetMetricType() {
		return (this.metricType != null);
	}

}
