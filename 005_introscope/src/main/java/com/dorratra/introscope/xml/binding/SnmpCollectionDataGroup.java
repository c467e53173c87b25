package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SnmpCollectionDataGroup complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="SnmpCollectionDataGroup">
 *   &lt;complexContent>
 *     &lt;extension base="{}DataGroupType">
 *       &lt;sequence>
 *         &lt;element name="SnmpCollection" type="{}SnmpCollectionType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SnmpCollectionDataGroup", propOrder = {
        "snmpCollection"
})
public class SnmpCollectionDataGroup
        extends DataGroupType {

    // Zero or more SnmpCollection entries; when the element is absent the field stays null until
    // the getter runs.
    @XmlElement(name = "SnmpCollection")
    protected List<SnmpCollectionType> snmpCollection;

    /**
     * Gets the value of the snmpCollection property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the snmpCollection property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSnmpCollection().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SnmpCollectionType }
     */
    public List<SnmpCollectionType> getSnmpCollection() {
        // Lazy creation means reading the list through the getter turns a null field into an empty
        // one, which isSetSnmpCollection still reports as unset.
        if (snmpCollection == null) {
            snmpCollection = new ArrayList<SnmpCollectionType>();
        }
        return this.snmpCollection;
    }

    /**
     * Unsets the snmpCollection property.
     * <p>
     * Calling this method will set the snmpCollection property
     * to {@code null}.
     */
    public void unsetSnmpCollection() {
        this.snmpCollection = null;
    }

    /**
     * Returns {@code true} if the snmpCollection property is set.
     *
     * @return {@code true} if the list exists and is not empty
     */
    public boolean isSetSnmpCollection() {
        // False both for a null list and for an empty one.
        return ((this.snmpCollection != null)
                && (!this.snmpCollection.isEmpty()));
    }

}
