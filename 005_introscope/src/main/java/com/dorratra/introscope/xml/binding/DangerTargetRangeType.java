/*
 * Holds a pair of long bounds for a danger target range, written as two child elements, minimum
 * first. No ordering check is made between the two. Both isSet methods always return true because
 * primitives cannot be absent, so a missing bound becomes 0.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DangerTargetRangeType", propOrder = {
    "dangerTargetMinValue",
    "dangerTargetMaxValue"
})
public class DangerTargetRangeType {

    @XmlElement(name = "DangerTargetMinValue")
    protected long dangerTargetMinValue;
    @XmlElement(name = "DangerTargetMaxValue")
    protected long dangerTargetMaxValue;

    public long getDangerTargetMinValue() {
        return dangerTargetMinValue;
    }

    public void setDangerTargetMinValue(long value) {
        this.dangerTargetMinValue = value;
    }

    public boolean isSetDangerTargetMinValue() {
        return true;
    }

    public long getDangerTargetMaxValue() {
        return dangerTargetMaxValue;
    }

    public void setDangerTargetMaxValue(long value) {
        this.dangerTargetMaxValue = value;
    }

    public boolean isSetDangerTargetMaxValue() {
        return true;
    }

}
