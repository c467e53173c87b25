/*
 * The JAXB mapping of one calculator element: a metric grouping identifier, two integer codes, a
 * metric, a frequency and a database record type string, written in propOrder order. Object-typed
 * fields report presence through null checks. The two int codes always count as set, so an absent
 * element unmarshals to 0.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CalculatorType", propOrder = {
    "metricGroupingID",
    "calculatorOperator",
    "calculatorMetricType",
    "metric",
    "frequency",
    "databaseRecordType"
})
public class CalculatorType
    extends ElementType
{

    // The mapping marks this required, but it stays null until it is set or unmarshalled, which
    // isSetMetricGroupingID reports.
    @XmlElement(name = "MetricGroupingID", required = true)
    protected MetricGroupingIDType metricGroupingID;
    // The mapping puts no range on this int code, and an absent element yields 0.
    @XmlElement(name = "CalculatorOperator")
    protected int calculatorOperator;
    @XmlElement(name = "CalculatorMetricType")
    protected int calculatorMetricType;
    @XmlElement(name = "Metric", required = true)
    protected MetricType metric;
    @XmlElement(name = "Frequency", required = true)
    protected FrequencyType frequency;
    // This is free text; no allowed values are enforced here.
    @XmlElement(name = "DatabaseRecordType", required = true)
    protected String databaseRecordType;

    public MetricGroupingIDType getMetricGroupingID() {
        return metricGroupingID;
    }

    public void setMetricGroupingID(MetricGroupingIDType value) {
        this.metricGroupingID = value;
    }

    public boolean isSetMetricGroupingID() {
        return (this.metricGroupingID!= null);
    }

    public int getCalculatorOperator() {
        return calculatorOperator;
    }

    public void setCalculatorOperator(int value) {
        this.calculatorOperator = value;
    }

    // This always returns true because an int cannot be absent, so 0 from a missing element and an
    // explicit 0 cannot be told apart.
    public boolean isSetCalculatorOperator() {
        return true;
    }

    public int getCalculatorMetricType() {
        return calculatorMetricType;
    }

    public void setCalculatorMetricType(int value) {
        this.calculatorMetricType = value;
    }

    public boolean isSetCalculatorMetricType() {
        return true;
    }

    public MetricType getMetric() {
        return metric;
    }

    public void setMetric(MetricType value) {
        this.metric = value;
    }

    public boolean isSetMetric() {
        return (this.metric!= null);
    }

    public FrequencyType getFrequency() {
        return frequency;
    }

    public void setFrequency(FrequencyType value) {
        this.frequency = value;
    }

    public boolean isSetFrequency() {
        return (this.frequency!= null);
    }

    public String getDatabaseRecordType() {
        return databaseRecordType;
    }

    public void setDatabaseRecordType(String value) {
        this.databaseRecordType = value;
    }

    // An empty string counts as set.
    public boolean isSetDatabaseRecordType() {
        return (this.databaseRecordType!= null);
    }

}
