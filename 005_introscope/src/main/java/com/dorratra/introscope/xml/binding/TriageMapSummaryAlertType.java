/*
 * Binds TriageMapSummaryAlertType without adding fields; every element it carries is declared in
 * BaseTriageMapEntityAlertType.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TriageMapSummaryAlertType")
public class TriageMapSummaryAlertType
extends BaseTriageMapEntityAlertType {
}
