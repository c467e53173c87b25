package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for IntegerType complex type: a widget property value holding an integer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IntegerType", propOrder = {
    "integer"
})
public class IntegerType extends ValueType {

    // Primitive int, so a missing Integer element reads as 0 and cannot be told apart from an
    // explicit zero.
    @XmlElement(name = "Integer")
    protected int integer;

}
