/*
 * A BaseIDType subtype that adds no fields. Its @XmlSeeAlso list brings the two metric grouping ID
 * subclasses into any JAXB context that includes it.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseMetricGroupingIDType")
@XmlSeeAlso({
    MapEntityMetricGroupingIDType.class,
    MetricGroupingIDType.class
})
public class BaseMetricGroupingIDType
    extends BaseIDType
{


}
