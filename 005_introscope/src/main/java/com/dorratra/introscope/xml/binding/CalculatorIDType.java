/*
 * A BaseIDType subtype with no fields of its own, bound as the schema type CalculatorIDType and
 * inheriting the three name elements.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CalculatorIDType")
public class CalculatorIDType
    extends BaseIDType
{


}
