package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Entity ID with no fields beyond EntityIDType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CEIDType")
public class CEIDType
    extends EntityIDType
{


}
