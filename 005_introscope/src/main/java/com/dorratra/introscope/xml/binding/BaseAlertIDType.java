/*
 * A JAXB type with no fields of its own over BaseIDType. Its @XmlSeeAlso list makes any JAXB
 * context built from it also bind the three alert ID subclasses.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseAlertIDType")
@XmlSeeAlso({ SummaryAlertIDType.class, BaseTriageMapAlertIDType.class, AlertIDType.class })
public class BaseAlertIDType
    extends BaseIDType
{


}
