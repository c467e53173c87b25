/*
 * An extension of BaseAlertIDType with no fields of its own, forming a second level of the alert
 * ID hierarchy. Its @XmlSeeAlso list pulls the three triage map alert ID subclasses into JAXB
 * binding.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseTriageMapAlertIDType")
@XmlSeeAlso({
    TriageMapContributingAlertIDType.class,
    TriageMapSummaryAlertIDType.class,
    TriageMapAlertIDType.class
})
public class BaseTriageMapAlertIDType
    extends BaseAlertIDType
{


}
