package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "processSpecifier",
    "pathSpecifier"
})
@XmlRootElement(name = "FullPathSpecifier")
public class FullPathSpecifier {

    // This is a root element; ProcessSpecifier is written before PathSpecifier, as propOrder
    // requires.
    @XmlElement(name = "ProcessSpecifier")
    protected ProcessSpecifierType processSpecifier;
    @XmlElement(name = "PathSpecifier")
    protected PathSpecifierType pathSpecifier;

    /**
     * Gets the value of the processSpecifier property.
     * 
     * @return
     *     possible object is
     *     {@link ProcessSpecifierType }
     *     
     */
    public ProcessSpecifierType getProcessSpecifier() {
        return processSpecifier;
    }

    /**
     * Sets the value of the processSpecifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProcessSpecifierType }
     *     
     */
    public void setProcessSpecifier(ProcessSpecifierType value) {
        // Null is allowed and makes isSetProcessSpecifier return false, so the element is not
        // marshalled.
        this.processSpecifier = value;
    }

    /**
     * Returns true if processSpecifier is set.
     * 
     */
    public boolean isSetProcessSpecifier() {
        // Any non-null value counts as set, including a ProcessSpecifierType with no content.
        return (this.processSpecifier!= null);
    }

    /**
     * Gets the value of the pathSpecifier property.
     * 
     * @return
     *     possible object is
     *     {@link PathSpecifierType }
     *     
     */
    public PathSpecifierType getPathSpecifier() {
        return pathSpecifier;
    }

    /**
     * Sets the value of the pathSpecifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link PathSpecifierType }
     *     
     */
    public void setPathSpecifier(PathSpecifierType value) {
        // Null is allowed and makes isSetPathSpecifier return false, so the element is not
        // marshalled.
        this.pathSpecifier = value;
    }

    /**
     * Returns true if pathSpecifier is set.
     * 
     */
    public boolean isSetPathSpecifier() {
        // Presence alone decides the result; the PathSpecifierType is not checked for content.
        return (this.pathSpecifier!= null);
    }

}
