package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for BackendCallGroupByFEType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="BackendCallGroupByFEType">
 *   &lt;complexContent>
 *     &lt;extension base="EntityType">
 *       &lt;sequence>
 *         &lt;element name="FrontendID" type="FrontendIDType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BackendCallGroupByFEType", propOrder = {
    "frontendID"
})
public class BackendCallGroupByFEType
    extends EntityType
{

    // Required by the schema; the Java field can still be null when the element is missing.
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
	 */
public boolean isSetFrontendID() {
        // True whenever a FrontendIDType object is present.
        return (this.frontendID!= null);
    }

}
