package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements are written in propOrder sequence; Defaults is listed so JAXB includes that nested
 * subclass in the context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportElementType", propOrder = { "useMGNameAsTitle",
		"title", "description", "metricGroupingID", "attributes" })
@XmlSeeAlso({ SmartReportTemplateType.Defaults.class })
public class ReportElementType {

	// A Boolean wrapper, so an absent element stays null and can be told apart from an explicit
	// false.
	@XmlElement(name = "UseMGNameAsTitle")
	protected Boolean useMGNameAsTitle;
	// Required in the schema, but an object built in code may hold an empty or null title list.
	@XmlElement(name = "Title", required = true)
	protected List<TranslatableTextType> title;
	@XmlElement(name = "Description")
	protected List<TranslatableTextType> description;
	@XmlElement(name = "MetricGroupingID")
	protected MetricGroupingIDType metricGroupingID;
	@XmlElement(name = "Attributes")
	protected AttributesType attributes;
	// Optional attribute with no explicit name, so its XML name is taken from the field name,
	// type.
	@XmlAttribute
	protected String type;

	/**
	 * Gets the value of the useMGNameAsTitle property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isUseMGNameAsTitle() {
		return useMGNameAsTitle;
	}

	/**
	 * Sets the value of the useMGNameAsTitle property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setUseMGNameAsTitle(Boolean value) {
		this.useMGNameAsTitle = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetUseMGNameAsTitle() {
		return (this.useMGNameAsTitle != null);
	}

	/**
	 * Gets the value of the title property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the title property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTitle().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link TranslatableTextType }
	 * 
	 * 
	 */
	public List<TranslatableTextType> getTitle() {
		// Lazy creation means getTitle never returns null; a caller who only reads still leaves an
		// empty list behind.
		if (title == null) {
			title = new ArrayList<TranslatableTextType>();
		}
		return this.title;
	}

	/**
	 * Returns true if the title list exists and is not empty.
	 * 
	 * @see #getTitle()
	 */
	public boolean isSetTitle() {
		// An empty list counts as unset, the same as a null field.
		return ((this.title != null) && (!this.title.isEmpty()));
	}

	/**
	 * Unsets the title property.
	 */
	public void unsetTitle() {
		this.title = null;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the description property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDescription().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link TranslatableTextType }
	 * 
	 * 
	 */
	public List<TranslatableTextType> getDescription() {
		// The list is created on first access, so getDescription never returns null.
		if (description == null) {
			description = new ArrayList<TranslatableTextType>();
		}
		return this.description;
	}

	/**
	 * Returns true if the description list exists and is not empty.
	 * 
	 * @see #getDescription()
	 */
	public boolean isSetDescription() {
		// An empty description list and a null field both report unset.
		return ((this.description != null) && (!this.description.isEmpty()));
	}

	/**
	 * Unsets the description property.
	 */
	public void unsetDescription() {
		this.description = null;
	}

	/**
	 * Gets the value of the metricGroupingID property.
	 * 
	 * @return possible object is {@link MetricGroupingIDType }
	 * 
	 */
	public MetricGroupingIDType getMetricGroupingID() {
		return metricGroupingID;
	}

	/**
	 * Sets the value of the metricGroupingID property.
	 * 
	 * @param value
	 *            allowed object is {@link MetricGroupingIDType }
	 * 
	 */
	public void setMetricGroupingID(MetricGroupingIDType value) {
		this.metricGroupingID = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetMetricGroupingID() {
		return (this.metricGroupingID != null);
	}

	/**
	 * Gets the value of the attributes property.
	 * 
	 * @return possible object is {@link AttributesType }
	 * 
	 */
	public AttributesType getAttributes() {
		return attributes;
	}

	/**
	 * Sets the value of the attributes property.
	 * 
	 * @param value
	 *            allowed object is {@link AttributesType }
	 * 
	 */
	public void setAttributes(AttributesType value) {
		this.attributes = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetAttributes() {
		return (this.attributes != null);
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setType(String value) {
		this.type = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetType() {
		return (this.type != null);
	}

}
