/*
 * Holds one contributing alert of a triage map as a JAXB-bound object, extending
 * BaseTriageMapAlertType with eleven XML elements that JAXB fills and reads straight from the
 * fields. Each field has a getter, a setter and an isSet check. The five reference fields report
 * set only when non-null, while the six int fields always report set because a primitive cannot
 * record absence.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind the fields directly, so setters are not called during
 * unmarshalling. propOrder fixes the element order on output, and a renamed field must also be
 * renamed in that list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TriageMapContributingAlertType", propOrder = {"entityMetricGroupingID", "alertCombineOperator", "alertCompareOperator", "cautionTargetValue", "cautionTargetRange", "dangerTargetValue", "dangerTargetRange", "cautionMinNumPerPeriod", "cautionAlertPeriod", "dangerMinNumPerPeriod", "dangerAlertPeriod"})
public class TriageMapContributingAlertType
extends BaseTriageMapAlertType {
    // This is the only element flagged required. A null value leaves it out when marshalled and
    // makes isSetEntityMetricGroupingID false.
    @XmlElement(name="EntityMetricGroupingID", required=true)
    protected MapEntityMetricGroupingIDType entityMetricGroupingID;
    // An absent AlertCombineOperator element leaves this at 0, so a document that omits it and one
    // that sends 0 look the same to callers.
    @XmlElement(name="AlertCombineOperator")
    protected int alertCombineOperator;
    @XmlElement(name="AlertCompareOperator")
    protected int alertCompareOperator;
    // This is a boxed Long rather than a long, so a missing CautionTargetValue stays null and can
    // be told apart from a value of 0 through isSetCautionTargetValue.
    @XmlElement(name="CautionTargetValue")
    protected Long cautionTargetValue;
    @XmlElement(name="CautionTargetRange")
    protected CautionTargetRangeType cautionTargetRange;
    @XmlElement(name="DangerTargetValue")
    protected Long dangerTargetValue;
    @XmlElement(name="DangerTargetRange")
    protected DangerTargetRangeType dangerTargetRange;
    @XmlElement(name="CautionMinNumPerPeriod")
    protected int cautionMinNumPerPeriod;
    @XmlElement(name="CautionAlertPeriod")
    protected int cautionAlertPeriod;
    @XmlElement(name="DangerMinNumPerPeriod")
    protected int dangerMinNumPerPeriod;
    @XmlElement(name="DangerAlertPeriod")
    protected int dangerAlertPeriod;

    public MapEntityMetricGroupingIDType getEntityMetricGroupingID() {
        return this.entityMetricGroupingID;
    }

    public void setEntityMetricGroupingID(MapEntityMetricGroupingIDType value) {
        this.entityMetricGroupingID = value;
    }

    public boolean isSetEntityMetricGroupingID() {
        return this.entityMetricGroupingID != null;
    }

    public int getAlertCombineOperator() {
        return this.alertCombineOperator;
    }

    public void setAlertCombineOperator(int value) {
        this.alertCombineOperator = value;
    }

    // Returns true whatever the value, since the int field has no unset state; the same holds for
    // the other five int isSet methods.
    public boolean isSetAlertCombineOperator() {
        return true;
    }

    public int getAlertCompareOperator() {
        return this.alertCompareOperator;
    }

    public void setAlertCompareOperator(int value) {
        this.alertCompareOperator = value;
    }

    public boolean isSetAlertCompareOperator() {
        return true;
    }

    public Long getCautionTargetValue() {
        return this.cautionTargetValue;
    }

    public void setCautionTargetValue(Long value) {
        this.cautionTargetValue = value;
    }

    // False only when CautionTargetValue was absent or set to null; a stored 0 counts as set.
    public boolean isSetCautionTargetValue() {
        return this.cautionTargetValue != null;
    }

    public CautionTargetRangeType getCautionTargetRange() {
        return this.cautionTargetRange;
    }

    public void setCautionTargetRange(CautionTargetRangeType value) {
        this.cautionTargetRange = value;
    }

    public boolean isSetCautionTargetRange() {
        return this.cautionTargetRange != null;
    }

    public Long getDangerTargetValue() {
        return this.dangerTargetValue;
    }

    public void setDangerTargetValue(Long value) {
        this.dangerTargetValue = value;
    }

    public boolean isSetDangerTargetValue() {
        return this.dangerTargetValue != null;
    }

    public DangerTargetRangeType getDangerTargetRange() {
        return this.dangerTargetRange;
    }

    public void setDangerTargetRange(DangerTargetRangeType value) {
        this.dangerTargetRange = value;
    }

    public boolean isSetDangerTargetRange() {
        return this.dangerTargetRange != null;
    }

    public int getCautionMinNumPerPeriod() {
        return this.cautionMinNumPerPeriod;
    }

    public void setCautionMinNumPerPeriod(int value) {
        this.cautionMinNumPerPeriod = value;
    }

    // Always true, so it cannot show whether CautionMinNumPerPeriod appeared in the XML.
    public boolean isSetCautionMinNumPerPeriod() {
        return true;
    }

    public int getCautionAlertPeriod() {
        return this.cautionAlertPeriod;
    }

    public void setCautionAlertPeriod(int value) {
        this.cautionAlertPeriod = value;
    }

    public boolean isSetCautionAlertPeriod() {
        return true;
    }

    public int getDangerMinNumPerPeriod() {
        return this.dangerMinNumPerPeriod;
    }

    public void setDangerMinNumPerPeriod(int value) {
        this.dangerMinNumPerPeriod = value;
    }

    public boolean isSetDangerMinNumPerPeriod() {
        return true;
    }

    public int getDangerAlertPeriod() {
        return this.dangerAlertPeriod;
    }

    public void setDangerAlertPeriod(int value) {
        this.dangerAlertPeriod = value;
    }

    public boolean isSetDangerAlertPeriod() {
        return true;
    }
}
