package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The SummaryAlertIDType type defines the necessary identification information corresponding to a unique SummaryAlert element.
 * <p>
 * <p>Java class for SummaryAlertIDType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="SummaryAlertIDType">
 *   &lt;complexContent>
 *     &lt;extension base="{}BaseAlertIDType">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SummaryAlertIDType")
public class SummaryAlertIDType
        extends BaseAlertIDType {

}
