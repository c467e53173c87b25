package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Start and end cookies and times for a historical data query.
 * 
 * <p>Java class for HistoricalQueryRangeType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HistoricalQueryRangeType", propOrder = {
    "startCookie",
    "startTime",
    "endCookie",
    "endTime"
})
public class HistoricalQueryRangeType
    extends ValueType
{

    // The four fields are primitives, so an absent element reads as 0 and cannot be told apart
    // from an explicit 0; they are written in the order start cookie, start time, end cookie, end
    // time.
    @XmlElement(name = "StartCookie")
    protected int startCookie;
    @XmlElement(name = "StartTime")
    protected long startTime;
    @XmlElement(name = "EndCookie")
    protected int endCookie;
    @XmlElement(name = "EndTime")
    protected long endTime;

    /**
     * Gets the value of the startCookie property.
     * 
     */
    public int getStartCookie() {
        return startCookie;
    }

    /**
     * Sets the value of the startCookie property.
     * 
     */
    public void setStartCookie(int value) {
        // No check ties the start and end values together; the setters take any int or long.
        this.startCookie = value;
    }

    /**
     * Returns true if startCookie is set.
     * 
     */
    public boolean isSetStartCookie() {
        // Always true, because a primitive int has no unset state.
        return true;
    }

    /**
     * Gets the value of the startTime property.
     * 
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Sets the value of the startTime property.
     * 
     */
    public void setStartTime(long value) {
        this.startTime = value;
    }

    /**
     * Returns true if startTime is set.
     * 
     */
    public boolean isSetStartTime() {
        // Always true, because a primitive long has no unset state.
        return true;
    }

    /**
     * Gets the value of the endCookie property.
     * 
     */
    public int getEndCookie() {
        return endCookie;
    }

    /**
     * Sets the value of the endCookie property.
     * 
     */
    public void setEndCookie(int value) {
        this.endCookie = value;
    }

    /**
     * Returns true if endCookie is set.
     * 
     */
    public boolean isSetEndCookie() {
        // Always true, because a primitive int has no unset state.
        return true;
    }

    /**
     * Gets the value of the endTime property.
     * 
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * Sets the value of the endTime property.
     * 
     */
    public void setEndTime(long value) {
        this.endTime = value;
    }

    /**
     * Returns true if endTime is set.
     * 
     */
    public boolean isSetEndTime() {
        // Always true, because a primitive long has no unset state.
        return true;
    }

}
