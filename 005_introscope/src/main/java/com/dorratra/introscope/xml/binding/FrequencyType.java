package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps a single period value, in seconds going by the field name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FrequencyType", propOrder = {
    "periodInSeconds"
})
public class FrequencyType {

    // Primitive, so an absent element reads as 0 and is still written when marshalled. No range is
    // enforced here.
    @XmlElement(name = "PeriodInSeconds")
    protected int periodInSeconds;

    /**
     * Gets the value of the periodInSeconds property.
     * 
     */
    public int getPeriodInSeconds() {
        return periodInSeconds;
    }

    /**
     * Sets the value of the periodInSeconds property.
     * 
     */
    public void setPeriodInSeconds(int value) {
        this.periodInSeconds = value;
    }

    /**
     * Returns true if periodInSeconds is set.
     * 
     */
    public boolean isSetPeriodInSeconds() {
        return true;
    }

}
