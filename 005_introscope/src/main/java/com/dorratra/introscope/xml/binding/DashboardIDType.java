/*
 * A BaseIDType subtype with no fields of its own. Its @XmlSeeAlso entry brings the nested
 * LinkType.DashboardID class into JAXB binding.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DashboardIDType")
@XmlSeeAlso({
    LinkType.DashboardID.class
})
public class DashboardIDType
    extends BaseIDType
{


}
