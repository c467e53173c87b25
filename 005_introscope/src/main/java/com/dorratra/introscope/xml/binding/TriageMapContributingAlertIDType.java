package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The TriageMapContributingAlertIDType represents a contributing alert triage map alert.
 * <p>
 * <p>Java class for TriageMapContributingAlertIDType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="TriageMapContributingAlertIDType">
 *   &lt;complexContent>
 *     &lt;extension base="{}BaseTriageMapAlertIDType">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TriageMapContributingAlertIDType")
public class TriageMapContributingAlertIDType
        extends BaseTriageMapAlertIDType {

}
