package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FullMetricType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FullMetricType", propOrder = {
    "process",
    "metric"
})
public class FullMetricType {

    // Process comes before Metric in the output because propOrder fixes the element order.
    @XmlElement(name = "Process")
    protected ProcessType process;
    @XmlElement(name = "Metric")
    protected MetricType metric;

    /**
     * Gets the value of the process property.
     * 
     * @return
     *     possible object is
     *     {@link ProcessType }
     *     
     */
    public ProcessType getProcess() {
        return process;
    }

    /**
     * Sets the value of the process property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProcessType }
     *     
     */
    public void setProcess(ProcessType value) {
        // Null is accepted and marks the property as unset, so the Process element is left out
        // when marshalling.
        this.process = value;
    }

    /**
     * Returns true if process is set.
     * 
     */
    public boolean isSetProcess() {
        // Only a null check, so any non-null ProcessType counts as set, even one with no content.
        return (this.process!= null);
    }

    /**
     * Gets the value of the metric property.
     * 
     * @return
     *     possible object is
     *     {@link MetricType }
     *     
     */
    public MetricType getMetric() {
        return metric;
    }

    /**
     * Sets the value of the metric property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetricType }
     *     
     */
    public void setMetric(MetricType value) {
        // Passing null leaves the Metric element out of the marshalled output.
        this.metric = value;
    }

    /**
     * Returns true if metric is set.
     * 
     */
    public boolean isSetMetric() {
        return (this.metric!= null);
    }

}
