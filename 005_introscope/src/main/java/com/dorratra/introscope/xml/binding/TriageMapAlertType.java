package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The TriageMapAlertType represents a triage map alert.
 * <p>
 * <p>Java class for TriageMapAlertType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="TriageMapAlertType">
 *   &lt;complexContent>
 *     &lt;extension base="{}BaseTriageMapEntityAlertType">
 *       &lt;attribute name="includeLocationAlertsToStatus" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TriageMapAlertType")
public class TriageMapAlertType
        extends BaseTriageMapEntityAlertType {

    /**
     * A wrapper Boolean, so a missing attribute is null, separate from false.
     */
    @XmlAttribute
    protected Boolean includeLocationAlertsToStatus;

    /**
     * Gets the value of the includeLocationAlertsToStatus property.
     *
     * @return the value of the property, false while it is not set
     */
    public boolean isIncludeLocationAlertsToStatus() {
        // An absent includeLocationAlertsToStatus reads as false.
        if (includeLocationAlertsToStatus == null) {
            return false;
        } else {
            return includeLocationAlertsToStatus;
        }
    }

    /**
     * Sets the value of the includeLocationAlertsToStatus property.
     *
     * @param value the new value
     */
    public void setIncludeLocationAlertsToStatus(boolean value) {
        this.includeLocationAlertsToStatus = value;
    }

    /**
     * Unsets the includeLocationAlertsToStatus property.
     * <p>
     * Calling this method will set the includeLocationAlertsToStatus property
     * to {@code null}.
     */
    public void unsetIncludeLocationAlertsToStatus() {
        // Makes the attribute absent again, after which isIncludeLocationAlertsToStatus throws
        // rather than return false.
        this.includeLocationAlertsToStatus = null;
    }

    /**
     * Returns {@code true} if the includeLocationAlertsToStatus property is set.
     *
     * @return {@code true} if the property is not {@code null}
     */
    public boolean isSetIncludeLocationAlertsToStatus() {
        return (this.includeLocationAlertsToStatus != null);
    }

}
