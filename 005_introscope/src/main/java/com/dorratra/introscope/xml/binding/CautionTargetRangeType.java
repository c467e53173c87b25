/*
 * Holds a pair of long bounds for a caution target range, mapped as two child elements in
 * min-then-max order. Nothing here checks that the minimum is below the maximum. Both isSet
 * methods always return true, so a missing bound reads as 0.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CautionTargetRangeType", propOrder = {
    "cautionTargetMinValue",
    "cautionTargetMaxValue"
})
public class CautionTargetRangeType {

    // Using long rather than int lets bounds above 2147483647 fit.
    @XmlElement(name = "CautionTargetMinValue")
    protected long cautionTargetMinValue;
    @XmlElement(name = "CautionTargetMaxValue")
    protected long cautionTargetMaxValue;

    public long getCautionTargetMinValue() {
        return cautionTargetMinValue;
    }

    public void setCautionTargetMinValue(long value) {
        this.cautionTargetMinValue = value;
    }

    public boolean isSetCautionTargetMinValue() {
        return true;
    }

    public long getCautionTargetMaxValue() {
        return cautionTargetMaxValue;
    }

    public void setCautionTargetMaxValue(long value) {
        this.cautionTargetMaxValue = value;
    }

    public boolean isSetCautionTargetMaxValue() {
        return true;
    }

}
