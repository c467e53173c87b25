package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * TriageMapAlertDataGroup represents BaseTriageMapAlertType elements.
 * <p>
 * <p>Java class for TriageMapAlertDataGroup complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="TriageMapAlertDataGroup">
 *   &lt;complexContent>
 *     &lt;extension base="{}DataGroupType">
 *       &lt;sequence>
 *         &lt;element name="TriageMapAlert" type="{}BaseTriageMapAlertType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TriageMapAlertDataGroup", propOrder = {
        "triageMapAlert"
})
public class TriageMapAlertDataGroup
        extends DataGroupType {

    // Declared with the base type, so subclasses of BaseTriageMapAlertType can be stored, but the
    // element name on output is always TriageMapAlert.
    @XmlElement(name = "TriageMapAlert")
    protected List<BaseTriageMapAlertType> triageMapAlert;

    /**
     * Gets the value of the triageMapAlert property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the triageMapAlert property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTriageMapAlert().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BaseTriageMapAlertType }
     */
    public List<BaseTriageMapAlertType> getTriageMapAlert() {
        // Lazy creation: the getter never returns null, and changes made through the returned list
        // are held by this object.
        if (triageMapAlert == null) {
            triageMapAlert = new ArrayList<BaseTriageMapAlertType>();
        }
        return this.triageMapAlert;
    }

    /**
     * Unsets the triageMapAlert property.
     * <p>
     * Calling this method will set the triageMapAlert property
     * to {@code null}.
     */
    public void unsetTriageMapAlert() {
        this.triageMapAlert = null;
    }

    /**
     * Returns {@code true} if the triageMapAlert property is set.
     *
     * @return {@code true} if the list exists and is not empty
     */
    public boolean isSetTriageMapAlert() {
        // False for a null list and for an empty one alike.
        return ((this.triageMapAlert != null)
                && (!this.triageMapAlert.isEmpty()));
    }

}
