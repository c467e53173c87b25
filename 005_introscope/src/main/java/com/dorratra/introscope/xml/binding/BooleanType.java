package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for BooleanType complex type: a widget property value holding a boolean.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BooleanType", propOrder = {
    "_boolean"
})
public class BooleanType extends ValueType {

    // Primitive field, so an absent Boolean element reads as false and cannot be told apart from
    // an explicit false.
    @XmlElement(name = "Boolean")
    protected boolean _boolean;

}
