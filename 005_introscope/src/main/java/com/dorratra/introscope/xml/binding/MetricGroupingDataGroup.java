package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MetricGroupingDataGroup complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetricGroupingDataGroup", propOrder = {
    "metricGrouping"
})
public class MetricGroupingDataGroup
    extends DataGroupType
{

    // Each MetricGrouping element becomes one entry in document order; the field stays null when
    // there are none.
    @XmlElement(name = "MetricGrouping")
    protected List<MetricGroupingType> metricGrouping;

    /**
     * Gets the value of the metricGrouping property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the metricGrouping property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMetricGrouping().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MetricGroupingType }
     * 
     * 
     */
    public List<MetricGroupingType> getMetricGrouping() {
        // Lazy creation means reading the list on an empty group allocates an empty list.
        if (metricGrouping == null) {
            metricGrouping = new ArrayList<MetricGroupingType>();
        }
        return this.metricGrouping;
    }

    /**
     * Returns true if metricGrouping is set.
     * 
     */
    public boolean isSetMetricGrouping() {
        // A list that exists but holds no entries still reports false.
        return ((this.metricGrouping!= null)&&(!this.metricGrouping.isEmpty()));
    }

    public void unsetMetricGrouping() {
        // Callers holding the old list from getMetricGrouping keep it, but it is no longer
        // attached to this object.
        this.metricGrouping = null;
    }

}
