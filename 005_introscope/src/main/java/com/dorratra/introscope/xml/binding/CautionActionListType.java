/*
 * An ActionIDListType subtype with no fields of its own, giving the caution action list its own
 * schema type name.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CautionActionListType")
public class CautionActionListType
    extends ActionIDListType
{


}
