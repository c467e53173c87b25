/*
 * Maps the XML type naming the kind of long-valued metric underneath, with four optional elements
 * (counter, duration, timestamp, interval counter) bound directly to fields by JAXB. Counter and
 * duration reuse the same classes as the integer variant, and each isSet method is true only while
 * its field is non-null.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements are written in the propOrder sequence, so reordering the list changes the XML produced
 * but not the Java API.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UnderlyingLongMetricTypeType", propOrder = {"counterType", "durationType", "timestampType", "intervalCounterType"})
public class UnderlyingLongMetricTypeType {
    @XmlElement(name="CounterType")
    protected CounterTypeType counterType;
    @XmlElement(name="DurationType")
    protected DurationType durationType;
    // Null whenever TimestampType was missing from the input or cleared through
    // setTimestampType(null).
    @XmlElement(name="TimestampType")
    protected TimestampType timestampType;
    @XmlElement(name="IntervalCounterType")
    protected IntervalCounterType intervalCounterType;

    public CounterTypeType getCounterType() {
        return this.counterType;
    }

    public void setCounterType(CounterTypeType value) {
        this.counterType = value;
    }

    public boolean isSetCounterType() {
        return this.counterType != null;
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

    public TimestampType getTimestampType() {
        return this.timestampType;
    }

    public void setTimestampType(TimestampType value) {
        this.timestampType = value;
    }

    public boolean isSetTimestampType() {
        return this.timestampType != null;
    }

    public IntervalCounterType getIntervalCounterType() {
        return this.intervalCounterType;
    }

    public void setIntervalCounterType(IntervalCounterType value) {
        this.intervalCounterType = value;
    }

    public boolean isSetIntervalCounterType() {
        return this.intervalCounterType != null;
    }
}
