/*
 * An abstract JAXB type over ElementType with no fields of its own. Its @XmlSeeAlso list registers
 * the two concrete metric grouping types for binding.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseMetricGroupingType")
@XmlSeeAlso({
    MapEntityMetricGroupingType.class,
    MetricGroupingType.class
})
public abstract class BaseMetricGroupingType
    extends ElementType
{


}
