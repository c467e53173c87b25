package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Every child element is optional and kept as a nullable reference. propOrder fixes their sequence
 * in the output. Nothing here stops several of them from being set at once.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataProviderType", propOrder = {
    "metricGroupingID",
    "calculatorID",
    "alertID",
    "summaryAlertID",
    "imageID",
    "fullMetric",
    "topNFilter"
})
public class DataProviderType
    extends ValueType
{

    // Null means the element is absent. Each isSet method here is only a null check.
    @XmlElement(name = "MetricGroupingID")
    protected MetricGroupingIDType metricGroupingID;
    @XmlElement(name = "CalculatorID")
    protected CalculatorIDType calculatorID;
    @XmlElement(name = "AlertID")
    protected AlertIDType alertID;
    @XmlElement(name = "SummaryAlertID")
    protected SummaryAlertIDType summaryAlertID;
    @XmlElement(name = "ImageID")
    protected ImageIDType imageID;
    @XmlElement(name = "FullMetric")
    protected FullMetricType fullMetric;
    // TopNFilter is written last among this type's own children, following propOrder.
    @XmlElement(name = "TopNFilter")
    protected TopNFilterType topNFilter;

    /**
     * Gets the value of the metricGroupingID property.
     * 
     * @return
     *     possible object is
     *     {@link MetricGroupingIDType }
     *     
     */
    public MetricGroupingIDType getMetricGroupingID() {
        return metricGroupingID;
    }

    /**
     * Sets the value of the metricGroupingID property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetricGroupingIDType }
     *     
     */
    public void setMetricGroupingID(MetricGroupingIDType value) {
        // Passing null clears the property. There is no separate unset method for these
        // single-valued elements.
        this.metricGroupingID = value;
    }

    /**
     * Returns true if metricGroupingID is set.
     * 
     */
    public boolean isSetMetricGroupingID() {
        return (this.metricGroupingID!= null);
    }

    /**
     * Gets the value of the calculatorID property.
     * 
     * @return
     *     possible object is
     *     {@link CalculatorIDType }
     *     
     */
    public CalculatorIDType getCalculatorID() {
        return calculatorID;
    }

    /**
     * Sets the value of the calculatorID property.
     * 
     * @param value
     *     allowed object is
     *     {@link CalculatorIDType }
     *     
     */
    public void setCalculatorID(CalculatorIDType value) {
        this.calculatorID = value;
    }

    /**
     * Returns true if calculatorID is set.
     * 
     */
    public boolean isSetCalculatorID() {
        return (this.calculatorID!= null);
    }

    /**
     * Gets the value of the alertID property.
     * 
     * @return
     *     possible object is
     *     {@link AlertIDType }
     *     
     */
    public AlertIDType getAlertID() {
        return alertID;
    }

    /**
     * Sets the value of the alertID property.
     * 
     * @param value
     *     allowed object is
     *     {@link AlertIDType }
     *     
     */
    public void setAlertID(AlertIDType value) {
        this.alertID = value;
    }

    /**
     * Returns true if alertID is set.
     * 
     */
    public boolean isSetAlertID() {
        return (this.alertID!= null);
    }

    /**
     * Gets the value of the summaryAlertID property.
     * 
     * @return
     *     possible object is
     *     {@link SummaryAlertIDType }
     *     
     */
    public SummaryAlertIDType getSummaryAlertID() {
        return summaryAlertID;
    }

    /**
     * Sets the value of the summaryAlertID property.
     * 
     * @param value
     *     allowed object is
     *     {@link SummaryAlertIDType }
     *     
     */
    public void setSummaryAlertID(SummaryAlertIDType value) {
        this.summaryAlertID = value;
    }

    /**
     * Returns true if summaryAlertID is set.
     * 
     */
    public boolean isSetSummaryAlertID() {
        return (this.summaryAlertID!= null);
    }

    /**
     * Gets the value of the imageID property.
     * 
     * @return
     *     possible object is
     *     {@link ImageIDType }
     *     
     */
    public ImageIDType getImageID() {
        return imageID;
    }

    /**
     * Sets the value of the imageID property.
     * 
     * @param value
     *     allowed object is
     *     {@link ImageIDType }
     *     
     */
    public void setImageID(ImageIDType value) {
        this.imageID = value;
    }

    /**
     * Returns true if imageID is set.
     * 
     */
    public boolean isSetImageID() {
        return (this.imageID!= null);
    }

    /**
     * Gets the value of the fullMetric property.
     * 
     * @return
     *     possible object is
     *     {@link FullMetricType }
     *     
     */
    public FullMetricType getFullMetric() {
        return fullMetric;
    }

    /**
     * Sets the value of the fullMetric property.
     * 
     * @param value
     *     allowed object is
     *     {@link FullMetricType }
     *     
     */
    public void setFullMetric(FullMetricType value) {
        this.fullMetric = value;
    }

    /**
     * Returns true if fullMetric is set.
     * 
     */
    public boolean isSetFullMetric() {
        return (this.fullMetric!= null);
    }

    /**
     * Gets the value of the topNFilter property.
     * 
     * @return
     *     possible object is
     *     {@link TopNFilterType }
     *     
     */
    public TopNFilterType getTopNFilter() {
        return topNFilter;
    }

    /**
     * Sets the value of the topNFilter property.
     * 
     * @param value
     *     allowed object is
     *     {@link TopNFilterType }
     *     
     */
    public void setTopNFilter(TopNFilterType value) {
        this.topNFilter = value;
    }

    /**
     * Returns true if topNFilter is set.
     * 
     */
    public boolean isSetTopNFilter() {
        return (this.topNFilter!= null);
    }

}
