/*
 * Abstract JAXB base for the DataGroupType schema type with no fields of its own, so data comes
 * only from subclasses such as EntityDataGroup and its Entity list.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataGroupType")
@XmlSeeAlso({
    // Listing these subclasses makes JAXB bind them along with the base, so any of them can appear
    // where DataGroupType is expected.
    DashboardDataGroup.class,
    MapEntityMetricGroupingDataGroup.class,
    ReportDataGroup.class,
    MetricGroupingDataGroup.class,
    AlertDataGroup.class,
    SnmpCollectionDataGroup.class,
    EntityDataGroup.class,
    CalculatorDataGroup.class,
    ActionDataGroup.class,
    ImageDataGroup.class,
    TriageMapAlertDataGroup.class
})
public abstract class DataGroupType {


}
