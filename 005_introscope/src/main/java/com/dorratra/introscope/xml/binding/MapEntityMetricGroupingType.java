package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MapEntityMetricGroupingType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MapEntityMetricGroupingType", propOrder = {
    "entityID",
    "metricCategory",
    "metricName"
})
public class MapEntityMetricGroupingType
    extends BaseMetricGroupingType
{

    // All three elements are required in the schema and are written in the order EntityID,
    // MetricCategory, MetricName; the setters still accept null.
    @XmlElement(name = "EntityID", required = true)
    protected EntityIDType entityID;
    @XmlElement(name = "MetricCategory", required = true)
    protected String metricCategory;
    @XmlElement(name = "MetricName", required = true)
    protected String metricName;

    /**
     * Gets the value of the entityID property.
     * 
     * @return
     *     possible object is
     *     {@link EntityIDType }
     *     
     */
    public EntityIDType getEntityID() {
        return entityID;
    }

    /**
     * Sets the value of the entityID property.
     * 
     * @param value
     *     allowed object is
     *     {@link EntityIDType }
     *     
     */
    public void setEntityID(EntityIDType value) {
        // Null is accepted even though the element is required by the schema.
        this.entityID = value;
    }

    /**
     * Returns true if entityID is set.
     * 
     */
    public boolean isSetEntityID() {
        return (this.entityID!= null);
    }

    /**
     * Gets the value of the metricCategory property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMetricCategory() {
        return metricCategory;
    }

    /**
     * Sets the value of the metricCategory property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMetricCategory(String value) {
        // Null is accepted even though the element is required; an empty string is kept as given.
        this.metricCategory = value;
    }

    /**
     * Returns true if metricCategory is set.
     * 
     */
    public boolean isSetMetricCategory() {
        return (this.metricCategory!= null);
    }

    /**
     * Gets the value of the metricName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMetricName() {
        return metricName;
    }

    /**
     * Sets the value of the metricName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMetricName(String value) {
        // Null is accepted even though the element is required; an empty string is kept as given.
        this.metricName = value;
    }

    /**
     * Returns true if metricName is set.
     * 
     */
    public boolean isSetMetricName() {
        // Only null counts as unset; an empty name still reports true.
        return (this.metricName!= null);
    }

}
