package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An entity that must reference a frontend by its ID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FrontendHealthType", propOrder = {
    "frontendID"
})
public class FrontendHealthType
    extends EntityType
{

    // Required in XML, but null until it is set or unmarshalled.
    @XmlElement(name = "FrontendID", required = true)
    protected FrontendIDType frontendID;

    /**
     * Gets the value of the frontendID property.
     * 
     * @return
     *     possible object is
     *     {@link FrontendIDType }
     *     
     */
    public FrontendIDType getFrontendID() {
        return frontendID;
    }

    /**
     * Sets the value of the frontendID property.
     * 
     * @param value
     *     allowed object is
     *     {@link FrontendIDType }
     *     
     */
    public void setFrontendID(FrontendIDType value) {
        this.frontendID = value;
    }

    /**
     * Returns true if frontendID is set.
     * 
     */
    public boolean isSetFrontendID() {
        return (this.frontendID!= null);
    }

}
