/*
 * An abstract layer over BaseAlertType that adds no settings. Its @XmlSeeAlso list registers the
 * entity-level and contributing triage map alert types for JAXB.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseTriageMapAlertType")
@XmlSeeAlso({
    BaseTriageMapEntityAlertType.class,
    TriageMapContributingAlertType.class
})
public abstract class BaseTriageMapAlertType
    extends BaseAlertType
{


}
