/*
 * Maps the XML type describing which kind of integer metric lies underneath, as five optional
 * elements (counter, rate, saturation, duration, percentage) that JAXB binds straight to fields.
 * Each has a getter, a setter and an isSet check that is true only for a non-null value. Nothing
 * here stops more than one of them from being set at once.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists Java field names, not XML names, and sets the order in which the five elements
 * are written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UnderlyingIntegerMetricTypeType", propOrder = {"counterType", "rateType", "saturationType", "durationType", "percentageType"})
public class UnderlyingIntegerMetricTypeType {
    // Stays null when CounterType is absent, which is the only state isSetCounterType reports as
    // unset.
    @XmlElement(name="CounterType")
    protected CounterTypeType counterType;
    @XmlElement(name="RateType")
    protected RateType rateType;
    @XmlElement(name="SaturationType")
    protected SaturationType saturationType;
    @XmlElement(name="DurationType")
    protected DurationType durationType;
    @XmlElement(name="PercentageType")
    protected PercentageType percentageType;

    public CounterTypeType getCounterType() {
        return this.counterType;
    }

    public void setCounterType(CounterTypeType value) {
        this.counterType = value;
    }

    public boolean isSetCounterType() {
        return this.counterType != null;
    }

    public RateType getRateType() {
        return this.rateType;
    }

    public void setRateType(RateType value) {
        this.rateType = value;
    }

    public boolean isSetRateType() {
        return this.rateType != null;
    }

    public SaturationType getSaturationType() {
        return this.saturationType;
    }

    public void setSaturationType(SaturationType value) {
        this.saturationType = value;
    }

    public boolean isSetSaturationType() {
        return this.saturationType != null;
    }

    public DurationType getDurationType() {
        return this.durationType;
    }

    public void setDurationType(DurationType value) {
        this.durationType = value;
    }

    public boolean isSetDurationType() {
        return this.durationType != null;
    }

    public PercentageType getPercentageType() {
        return this.percentageType;
    }

    public void setPercentageType(PercentageType value) {
        this.percentageType = value;
    }

    public boolean isSetPercentageType() {
        return this.percentageType != null;
    }
}
