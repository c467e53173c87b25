package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SnmpCollectionType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="SnmpCollectionType">
 *   &lt;complexContent>
 *     &lt;extension base="{}ElementType">
 *       &lt;sequence>
 *         &lt;element name="MetricGroupingID" type="{}MetricGroupingIDType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SnmpCollectionType", propOrder = {
        "metricGroupingID"
})
public class SnmpCollectionType
        extends ElementType {

    // Required by the schema, but null until set or unmarshalled; isSetMetricGroupingID reports
    // that.
    @XmlElement(name = "MetricGroupingID", required = true)
    protected MetricGroupingIDType metricGroupingID;

    /**
     * @return possible object is
     * {@link MetricGroupingIDType }
     */
    public MetricGroupingIDType getMetricGroupingID() {
        return metricGroupingID;
    }

    /**
     * Sets the value of the metricGroupingID property.
     *
     * @param value allowed object is
     *              {@link MetricGroupingIDType }
     */
    public void setMetricGroupingID(MetricGroupingIDType value) {
        this.metricGroupingID = value;
    }

    // True only when the identifier object is present.
    public boolean isSetMetricGroupingID() {
        return (this.metricGroupingID != null);
    }

}
