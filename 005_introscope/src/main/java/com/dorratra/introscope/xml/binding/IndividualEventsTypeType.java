package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for IndividualEventsTypeType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IndividualEventsTypeType", propOrder = {
    "throwExceptionType",
    "catchExceptionType"
})
public class IndividualEventsTypeType {

    // Both exception types are optional strings written in the order throw, then catch; null means
    // the element is absent.
    @XmlElement(name = "ThrowExceptionType")
    protected String throwExceptionType;
    @XmlElement(name = "CatchExceptionType")
    protected String catchExceptionType;

    /**
     * Gets the value of the throwExceptionType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getThrowExceptionType() {
        return throwExceptionType;
    }

    /**
     * Sets the value of the throwExceptionType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setThrowExceptionType(String value) {
        // Null removes the ThrowExceptionType element from marshalled output; an empty string does
        // not.
        this.throwExceptionType = value;
    }

    /**
     * Returns true if throwExceptionType is set.
     * 
     */
    public boolean isSetThrowExceptionType() {
        // Only null counts as unset, so an empty string still reports true.
        return (this.throwExceptionType!= null);
    }

    /**
     * Gets the value of the catchExceptionType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCatchExceptionType() {
        return catchExceptionType;
    }

    /**
     * Sets the value of the catchExceptionType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCatchExceptionType(String value) {
        // Null removes the CatchExceptionType element from marshalled output; an empty string does
        // not.
        this.catchExceptionType = value;
    }

    /**
     * Returns true if catchExceptionType is set.
     * 
     */
    public boolean isSetCatchExceptionType() {
        // Only null counts as unset, so an empty string still reports true.
        return (this.catchExceptionType!= null);
    }

}
