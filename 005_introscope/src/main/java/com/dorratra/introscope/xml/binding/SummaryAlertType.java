package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The SummaryAlertType type represents a summary alert built from a list of alerts combined by a logical operator.
 * <p>
 * <p>Java class for SummaryAlertType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="SummaryAlertType">
 *   &lt;complexContent>
 *     &lt;extension base="{}BaseAlertType">
 *       &lt;sequence>
 *         &lt;element name="AlertList" type="{}AlertListType"/>
 *       &lt;/sequence>
 *       &lt;attribute name="LogicalOperator" type="{}LogicalOperatorType" default="or" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SummaryAlertType", propOrder = {
        "alertList"
})
public class SummaryAlertType
        extends BaseAlertType {

    @XmlElement(name = "AlertList", required = true)
    protected AlertListType alertList;
    // Kept as a plain String, so any value is accepted and stored; only null triggers the default.
    @XmlAttribute(name = "LogicalOperator")
    protected String logicalOperator;

    /**
     * @return possible object is
     * {@link AlertListType }
     */
    public AlertListType getAlertList() {
        return alertList;
    }

    /**
     * Sets the value of the alertList property.
     *
     * @param value allowed object is
     *              {@link AlertListType }
     */
    public void setAlertList(AlertListType value) {
        this.alertList = value;
    }

    /**
     * @return possible object is
     * {@link String }
     */
    public String getLogicalOperator() {
        // Returns the schema default "or" when the attribute was absent, so getLogicalOperator
        // never returns null, while isSetLogicalOperator still tells whether it was given
        // explicitly.
        if (logicalOperator == null) {
            return "or";
        } else {
            return logicalOperator;
        }
    }

    /**
     * Sets the value of the logicalOperator property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLogicalOperator(String value) {
        this.logicalOperator = value;
    }

    // True when an AlertList is present; it is required by the schema but nothing here enforces
    // that.
    public boolean isSetAlertList() {
        return (this.alertList != null);
    }

    public boolean isSetLogicalOperator() {
        return (this.logicalOperator != null);
    }

}
