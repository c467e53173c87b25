package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for AlertListType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="AlertListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;choice maxOccurs="unbounded">
 *           &lt;element name="SummaryAlertID" type="SummaryAlertIDType"/>
 *           &lt;element name="AlertID" type="AlertIDType"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlertListType", propOrder = {
    "alertIDOrSummaryAlertID"
})
public class AlertListType {

    // One mixed list holds both element kinds in document order; on marshalling the element name
    // follows the runtime class, SummaryAlertIDType giving SummaryAlertID and AlertIDType giving
    // AlertID.
    @XmlElements({
        @XmlElement(name = "SummaryAlertID", type = SummaryAlertIDType.class),
        @XmlElement(name = "AlertID", type = AlertIDType.class)
    })
    protected List<BaseAlertIDType> alertIDOrSummaryAlertID;

    /**
     * Gets the value of the alertIDOrSummaryAlertID property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jaxb object.
     * This is why there is not a <CODE>set</CODE> method for the alertIDOrSummaryAlertID property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAlertIDOrSummaryAlertID().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SummaryAlertIDType }
     * {@link AlertIDType }
     *
     *
     */
    public List<BaseAlertIDType> getAlertIDOrSummaryAlertID() {
        // Lazily created, so the getter never returns null.
        if (alertIDOrSummaryAlertID == null) {
            alertIDOrSummaryAlertID = new ArrayList<BaseAlertIDType>();
        }
        return this.alertIDOrSummaryAlertID;
    }

    /**
	 * Returns true if alertIDOrSummaryAlertID is set.
	 */
public boolean isSetAlertIDOrSummaryAlertID() {
        // Null and empty both count as unset.
        return ((this.alertIDOrSummaryAlertID!= null)&&(!this.alertIDOrSummaryAlertID.isEmpty()));
    }

    /**
	 * Unset require variable alertIDOrSummaryAlertID
	 */
public void unsetAlertIDOrSummaryAlertID() {
        // Detaches the current list; earlier references to it are no longer part of this object.
        this.alertIDOrSummaryAlertID = null;
    }

}
