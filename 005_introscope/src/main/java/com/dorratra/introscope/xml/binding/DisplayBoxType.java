package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A box given by two points, origin and corner, written in that order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DisplayBoxType", propOrder = {
    "originPoint",
    "cornerPoint"
})
public class DisplayBoxType {

    // Marked required for the schema, but the field starts as null. An object built in code can
    // hold no origin until setOriginPoint is called.
    @XmlElement(name = "OriginPoint", required = true)
    protected OriginPointType originPoint;
    // Same as originPoint: required in XML, yet may be null in memory.
    @XmlElement(name = "CornerPoint", required = true)
    protected CornerPointType cornerPoint;

    /**
     * Gets the value of the originPoint property.
     * 
     * @return
     *     possible object is
     *     {@link OriginPointType }
     *     
     */
    public OriginPointType getOriginPoint() {
        return originPoint;
    }

    /**
     * Sets the value of the originPoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link OriginPointType }
     *     
     */
    public void setOriginPoint(OriginPointType value) {
        this.originPoint = value;
    }

    /**
     * Returns true if originPoint is set.
     * 
     */
    public boolean isSetOriginPoint() {
        return (this.originPoint!= null);
    }

    /**
     * Gets the value of the cornerPoint property.
     * 
     * @return
     *     possible object is
     *     {@link CornerPointType }
     *     
     */
    public CornerPointType getCornerPoint() {
        return cornerPoint;
    }

    /**
     * Sets the value of the cornerPoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link CornerPointType }
     *     
     */
    public void setCornerPoint(CornerPointType value) {
        this.cornerPoint = value;
    }

    /**
     * Returns true if cornerPoint is set.
     * 
     */
    public boolean isSetCornerPoint() {
        return (this.cornerPoint!= null);
    }

}
