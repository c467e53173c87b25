/*
 * An abstract JAXB base holding the alert settings shared by the three subclasses named in
 * @XmlSeeAlso. Its fields are read and written directly, in the propOrder sequence. Object-typed
 * values report presence through null checks. The primitive values always count as set, so a
 * missing int or boolean element unmarshals to 0 or false and cannot be told apart from an
 * explicit zero or false.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access, JAXB reads and writes the protected fields directly, so the getters and
 * setters below are not part of the XML mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseAlertType", propOrder = {
    "frequency",
    "metricLevelNotification",
    "alertTriggerMode",
    "cautionActionDelay",
    "dangerActionDelay",
    "cautionActionList",
    "dangerActionList"
})
@XmlSeeAlso({
    AlertType.class,
    BaseTriageMapAlertType.class,
    SummaryAlertType.class
})
public abstract class BaseAlertType
    extends ElementType
{

    @XmlElement(name = "Frequency", required = true)
    protected FrequencyType frequency;
    // This is a primitive, so an absent element leaves it false.
    @XmlElement(name = "MetricLevelNotification")
    protected boolean metricLevelNotification;
    @XmlElement(name = "AlertTriggerMode")
    protected int alertTriggerMode;
    @XmlElement(name = "CautionActionDelay")
    protected int cautionActionDelay;
    @XmlElement(name = "DangerActionDelay")
    protected int dangerActionDelay;
    @XmlElement(name = "CautionActionList", required = true)
    protected CautionActionListType cautionActionList;
    @XmlElement(name = "DangerActionList", required = true)
    protected DangerActionListType dangerActionList;

    public FrequencyType getFrequency() {
        return frequency;
    }

    public void setFrequency(FrequencyType value) {
        this.frequency = value;
    }

    // The field is null when the Frequency element was missing or was never set, even though the
    // mapping marks it required.
    public boolean isSetFrequency() {
        return (this.frequency!= null);
    }

    public boolean isMetricLevelNotification() {
        return metricLevelNotification;
    }

    public void setMetricLevelNotification(boolean value) {
        this.metricLevelNotification = value;
    }

    // This always returns true because a primitive boolean has no unset state, so false from a
    // missing element looks the same as an explicit false.
    public boolean isSetMetricLevelNotification() {
        return true;
    }

    public int getAlertTriggerMode() {
        return alertTriggerMode;
    }

    public void setAlertTriggerMode(int value) {
        this.alertTriggerMode = value;
    }

    // The same holds for all three int settings: a missing element reads as 0 and still reports
    // set.
    public boolean isSetAlertTriggerMode() {
        return true;
    }

    public int getCautionActionDelay() {
        return cautionActionDelay;
    }

    public void setCautionActionDelay(int value) {
        this.cautionActionDelay = value;
    }

    public boolean isSetCautionActionDelay() {
        return true;
    }

    public int getDangerActionDelay() {
        return dangerActionDelay;
    }

    public void setDangerActionDelay(int value) {
        this.dangerActionDelay = value;
    }

    public boolean isSetDangerActionDelay() {
        return true;
    }

    public CautionActionListType getCautionActionList() {
        return cautionActionList;
    }

    public void setCautionActionList(CautionActionListType value) {
        this.cautionActionList = value;
    }

    // Only the list object is null-checked; nothing inside it is inspected.
    public boolean isSetCautionActionList() {
        return (this.cautionActionList!= null);
    }

    public DangerActionListType getDangerActionList() {
        return dangerActionList;
    }

    public void setDangerActionList(DangerActionListType value) {
        this.dangerActionList = value;
    }

    public boolean isSetDangerActionList() {
        return (this.dangerActionList!= null);
    }

}
