package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the path regular expression as plain text; a missing element leaves it null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PathSpecifierType", propOrder = { "pathSpecifierRegExp" })
public class PathSpecifierType {

	@XmlElement(name = "PathSpecifierRegExp")
	protected String pathSpecifierRegExp;

	/**
	 * Gets the value of the pathSpecifierRegExp property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPathSpecifierRegExp() {
		return pathSpecifierRegExp;
	}

	/**
	 * Sets the value of the pathSpecifierRegExp property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPathSpecifierRegExp(String value) {
		this.pathSpecifierRegExp = value;
	}

	/**
	 * Returns true if the property is substantiated, false otherwise.
	 */
	public boolean isSetPathSpecifierRegExp() {
		return (this.pathSpecifierRegExp != null);
	}

}
