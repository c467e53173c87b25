/*
 * An ActionIDListType subtype with no fields of its own, giving the danger action list a schema
 * type name distinct from the caution list.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DangerActionListType")
public class DangerActionListType
    extends ActionIDListType
{


}
