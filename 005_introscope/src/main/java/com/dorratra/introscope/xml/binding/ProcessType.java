package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The four elements are optional and marshal in the order DomainName, HostSegment, ProcessSegment,
 * IDSegment; changing propOrder changes the written XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessType", propOrder = { "domainName", "hostSegment",
		"processSegment", "idSegment" })
public class ProcessType {

	@XmlElement(name = "DomainName")
	protected String domainName;
	@XmlElement(name = "HostSegment")
	protected String hostSegment;
	@XmlElement(name = "ProcessSegment")
	protected String processSegment;
	// The element is named IDSegment, which is why the accessors are getIDSegment and setIDSegment
	// rather than following the field name.
	@XmlElement(name = "IDSegment")
	protected String idSegment;

	/**
	 * Gets the value of the domainName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDomainName() {
		return domainName;
	}

	/**
	 * Sets the value of the domainName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDomainName(String value) {
		this.domainName = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetDomainName() {
		// Each isSet method only tests for null, so an empty string still counts as set.
		return (this.domainName != null);
	}

	/**
	 * Gets the value of the hostSegment property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHostSegment() {
		return hostSegment;
	}

	/**
	 * Sets the value of the hostSegment property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setHostSegment(String value) {
		this.hostSegment = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetHostSegment() {
		return (this.hostSegment != null);
	}

	/**
	 * Gets the value of the processSegment property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProcessSegment() {
		return processSegment;
	}

	/**
	 * Sets the value of the processSegment property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProcessSegment(String value) {
		this.processSegment = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetProcessSegment() {
		return (this.processSegment != null);
	}

	/**
	 * Gets the value of the idSegment property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIDSegment() {
		return idSegment;
	}

	/**
	 * Sets the value of the idSegment property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIDSegment(String value) {
		this.idSegment = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetIDSegment() {
		return (this.idSegment != null);
	}

}
