package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the process regular expression as text; nothing here compiles or validates it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessSpecifierType", propOrder = { "processSpecifierRegExp" })
public class ProcessSpecifierType {

	@XmlElement(name = "ProcessSpecifierRegExp")
	protected String processSpecifierRegExp;

	/**
	 * Gets the value of the processSpecifierRegExp property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProcessSpecifierRegExp() {
		return processSpecifierRegExp;
	}

	/**
	 * Sets the value of the processSpecifierRegExp property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProcessSpecifierRegExp(String value) {
		this.processSpecifierRegExp = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetProcessSpecifierRegExp() {
		return (this.processSpecifierRegExp != null);
	}

}
