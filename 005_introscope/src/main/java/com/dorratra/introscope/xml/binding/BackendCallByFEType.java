package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for BackendCallByFEType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="BackendCallByFEType">
 *   &lt;complexContent>
 *     &lt;extension base="EntityType">
 *       &lt;sequence>
 *         &lt;element name="BackendCallGroupByFEID" type="BackendCallGroupByFEIDype"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BackendCallByFEType", propOrder = {
    "backendCallGroupByFEID"
})
public class BackendCallByFEType
    extends EntityType
{

    // Field type BackendCallGroupByFEIDype matches the schema type name as written; renaming it
    // changes the binding to that type.
    @XmlElement(name = "BackendCallGroupByFEID", required = true)
    protected BackendCallGroupByFEIDype backendCallGroupByFEID;

    /**
     * Gets the value of the backendCallGroupByFEID property.
     *
     * @return
     *     possible object is
     *     {@link BackendCallGroupByFEIDype }
     *
     */
    public BackendCallGroupByFEIDype getBackendCallGroupByFEID() {
        return backendCallGroupByFEID;
    }

    /**
     * Sets the value of the backendCallGroupByFEID property.
     *
     * @param value
     *     allowed object is
     *     {@link BackendCallGroupByFEIDype }
     *
     */
    public void setBackendCallGroupByFEID(BackendCallGroupByFEIDype value) {
        this.backendCallGroupByFEID = value;
    }

    /**
	 * Returns true if backendCallGroupByFEID is set.
	 */
public boolean isSetBackendCallGroupByFEID() {
        // Null check only; it says nothing about the fields inside the ID object.
        return (this.backendCallGroupByFEID!= null);
    }

}
