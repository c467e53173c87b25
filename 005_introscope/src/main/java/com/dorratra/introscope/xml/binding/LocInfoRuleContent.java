package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for locInfoRule.content complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "locInfoRule.content", namespace = "http://www.w3.org/2005/11/its", propOrder = {
    "locInfo"
})
@XmlSeeAlso({
    // XmlSeeAlso makes the JAXB context also bind LocInfoRule when this type is bound.
    LocInfoRule.class
})
public class LocInfoRuleContent {

    // No name is given, so the element name is the default taken from the field name, in the ITS
    // namespace.
    @XmlElement(namespace = "http://www.w3.org/2005/11/its")
    protected LocInfo locInfo;

    /**
     * Gets the value of the locInfo property.
     * 
     * @return
     *     possible object is
     *     {@link LocInfo }
     *     
     */
    public LocInfo getLocInfo() {
        return locInfo;
    }

    /**
     * Sets the value of the locInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link LocInfo }
     *     
     */
    public void setLocInfo(LocInfo value) {
        // Null leaves the locInfo element out of marshalled output.
        this.locInfo = value;
    }

    /**
     * Returns true if locInfo is set.
     * 
     */
    public boolean isSetLocInfo() {
        // Any non-null LocInfo counts as set, whatever its content.
        return (this.locInfo!= null);
    }

}
