/*
 * Binds TriageMapSummaryAlertIDType with no fields of its own, so all its XML content comes from
 * BaseTriageMapAlertIDType.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TriageMapSummaryAlertIDType")
public class TriageMapSummaryAlertIDType
extends BaseTriageMapAlertIDType {
}
