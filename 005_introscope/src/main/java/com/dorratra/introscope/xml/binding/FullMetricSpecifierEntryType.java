package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An entry made of three specifiers, written in the order domain, process, metric.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FullMetricSpecifierEntryType", propOrder = {
    "domainSpecifier",
    "processSpecifier",
    "metricSpecifier"
})
public class FullMetricSpecifierEntryType {

    // All three specifiers are required in XML, but each may be null in memory until it is set.
    @XmlElement(name = "DomainSpecifier", required = true)
    protected DomainSpecifierType domainSpecifier;
    @XmlElement(name = "ProcessSpecifier", required = true)
    protected ProcessSpecifierType processSpecifier;
    @XmlElement(name = "MetricSpecifier", required = true)
    protected MetricSpecifierType metricSpecifier;

    /**
     * Gets the value of the domainSpecifier property.
     * 
     * @return
     *     possible object is
     *     {@link DomainSpecifierType }
     *     
     */
    public DomainSpecifierType getDomainSpecifier() {
        return domainSpecifier;
    }

    /**
     * Sets the value of the domainSpecifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link DomainSpecifierType }
     *     
     */
    public void setDomainSpecifier(DomainSpecifierType value) {
        this.domainSpecifier = value;
    }

    /**
     * Returns true if domainSpecifier is set.
     * 
     */
    public boolean isSetDomainSpecifier() {
        return (this.domainSpecifier!= null);
    }

    /**
     * Gets the value of the processSpecifier property.
     * 
     * @return
     *     possible object is
     *     {@link ProcessSpecifierType }
     *     
     */
    public ProcessSpecifierType getProcessSpecifier() {
        return processSpecifier;
    }

    /**
     * Sets the value of the processSpecifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProcessSpecifierType }
     *     
     */
    public void setProcessSpecifier(ProcessSpecifierType value) {
        this.processSpecifier = value;
    }

    /**
     * Returns true if processSpecifier is set.
     * 
     */
    public boolean isSetProcessSpecifier() {
        return (this.processSpecifier!= null);
    }

    /**
     * Gets the value of the metricSpecifier property.
     * 
     * @return
     *     possible object is
     *     {@link MetricSpecifierType }
     *     
     */
    public MetricSpecifierType getMetricSpecifier() {
        return metricSpecifier;
    }

    /**
     * Sets the value of the metricSpecifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetricSpecifierType }
     *     
     */
    public void setMetricSpecifier(MetricSpecifierType value) {
        this.metricSpecifier = value;
    }

    /**
     * Returns true if metricSpecifier is set.
     * 
     */
    public boolean isSetMetricSpecifier() {
        return (this.metricSpecifier!= null);
    }

}
