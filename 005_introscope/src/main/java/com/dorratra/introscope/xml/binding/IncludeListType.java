package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for IncludeListType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IncludeListType", propOrder = {
    "fullMetric"
})
public class IncludeListType {

    // Each FullMetric element maps to one entry in document order; the field stays null when there
    // are none.
    @XmlElement(name = "FullMetric")
    protected List<FullMetricType> fullMetric;

    /**
     * Gets the value of the fullMetric property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fullMetric property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFullMetric().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FullMetricType }
     * 
     * 
     */
    public List<FullMetricType> getFullMetric() {
        // Lazy creation lets callers use getFullMetric().add without a null check.
        if (fullMetric == null) {
            fullMetric = new ArrayList<FullMetricType>();
        }
        return this.fullMetric;
    }

    /**
     * Returns true if fullMetric is set.
     * 
     */
    public boolean isSetFullMetric() {
        // An empty list is treated the same as an absent one.
        return ((this.fullMetric!= null)&&(!this.fullMetric.isEmpty()));
    }

    public void unsetFullMetric() {
        // Any list reference already returned by the getter is detached rather than cleared.
        this.fullMetric = null;
    }

}
