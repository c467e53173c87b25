/*
 * Concrete, field-less EntityIDType subclass that JAXB can create where the abstract EntityIDType
 * is expected.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FrontendHealthIDType")
public class FrontendHealthIDType
    extends EntityIDType
{


}
