/*
 * Binds the ReportTemplateIDType schema type, adding nothing to the fields inherited from
 * BaseIDType.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportTemplateIDType")
public class ReportTemplateIDType extends BaseIDType {

}
