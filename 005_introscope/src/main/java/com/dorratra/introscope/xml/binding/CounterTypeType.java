/*
 * Holds two optional child elements, a fluctuating counter and a monotonically increasing counter,
 * each stored as its own object and null when absent. Both may be set at once; in that case both
 * elements are written, the fluctuating counter first per propOrder.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CounterTypeType", propOrder = {
    "fluctuatingCounter",
    "monotonicallyIncreasingCounter"
})
public class CounterTypeType {

    @XmlElement(name = "FluctuatingCounter")
    protected FluctuatingCounter fluctuatingCounter;
    @XmlElement(name = "MonotonicallyIncreasingCounter")
    protected MonotonicallyIncreasingCounter monotonicallyIncreasingCounter;

    public FluctuatingCounter getFluctuatingCounter() {
        return fluctuatingCounter;
    }

    public void setFluctuatingCounter(FluctuatingCounter value) {
        this.fluctuatingCounter = value;
    }

    // Presence is a plain null test, so passing null to the setter removes the element from
    // marshalled output.
    public boolean isSetFluctuatingCounter() {
        return (this.fluctuatingCounter!= null);
    }

    public MonotonicallyIncreasingCounter getMonotonicallyIncreasingCounter() {
        return monotonicallyIncreasingCounter;
    }

    public void setMonotonicallyIncreasingCounter(MonotonicallyIncreasingCounter value) {
        this.monotonicallyIncreasingCounter = value;
    }

    // The check works the same way for the monotonically increasing counter.
    public boolean isSetMonotonicallyIncreasingCounter() {
        return (this.monotonicallyIncreasingCounter!= null);
    }

}
