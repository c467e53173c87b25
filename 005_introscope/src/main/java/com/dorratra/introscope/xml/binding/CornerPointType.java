/*
 * Holds one point given by integer XCoordinate and YCoordinate values, both carried as required
 * XML attributes rather than child elements.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CornerPointType")
public class CornerPointType {

    /**
     * The explicit attribute name keeps the capital X; without it JAXB would use the field name
     * xCoordinate.
     */
    @XmlAttribute(name = "XCoordinate", required = true)
    protected int xCoordinate;
    @XmlAttribute(name = "YCoordinate", required = true)
    protected int yCoordinate;

    public int getXCoordinate() {
        return xCoordinate;
    }

    public void setXCoordinate(int value) {
        this.xCoordinate = value;
    }

    /**
     * This always returns true because an int is never absent, so a missing attribute reads as 0.
     */
    public boolean isSetXCoordinate() {
        return true;
    }

    public int getYCoordinate() {
        return yCoordinate;
    }

    public void setYCoordinate(int value) {
        this.yCoordinate = value;
    }

    public boolean isSetYCoordinate() {
        return true;
    }

}
