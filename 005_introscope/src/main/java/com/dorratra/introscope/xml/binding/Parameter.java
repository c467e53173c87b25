/*
 * Binds a Parameter element's Name attribute and its text content. Unlike an attribute-only
 * parameter, value here comes from the text between the element's tags.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Java class for anonymous complex type: a named parameter of a ParameterList.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "value"
})
@XmlRootElement(name = "Parameter")
public class Parameter {

    @XmlValue
    protected String value;
    @XmlAttribute(name = "Name")
    protected String name;

}
