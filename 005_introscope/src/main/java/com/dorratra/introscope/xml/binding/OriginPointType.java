package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Both coordinates are primitives, so a missing attribute reads as 0 and isSet methods always
 * report true.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OriginPointType")
public class OriginPointType {

	@XmlAttribute(name = "XCoordinate", required = true)
	protected int xCoordinate;
	@XmlAttribute(name = "YCoordinate", required = true)
	protected int yCoordinate;

	/**
	 * Gets the value of the xCoordinate property.
	 * 
	 */
	public int getXCoordinate() {
		return xCoordinate;
	}

	/**
	 * Sets the value of the xCoordinate property.
	 * 
	 */
	public void setXCoordinate(int value) {
		this.xCoordinate = value;
	}

	/**
	 * Always returns true, since the property is a primitive.
	 * 
	 */
	public boolean isSetXCoordinate() {
		return true;
	}

	/**
	 * Gets the value of the yCoordinate property.
	 * 
	 */
	public int getYCoordinate() {
		return yCoordinate;
	}

	/**
	 * Sets the value of the yCoordinate property.
	 * 
	 */
	public void setYCoordinate(int value) {
		this.yCoordinate = value;
	}

	/**
	 * Always returns true, since the property is a primitive.
	 * 
	 */
	public boolean isSetYCoordinate() {
		return true;
	}

}
