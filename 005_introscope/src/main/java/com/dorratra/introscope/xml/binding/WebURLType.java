/*
 * Binds WebURLType, whose whole content is the element's text.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Java class for WebURLType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebURLType", propOrder = {
    "value"
})
public class WebURLType {

    // @XmlValue maps the element's text content, not an attribute, to this field, kept as a plain
    // String.
    @XmlValue
    @XmlSchemaType(name = "anyURI")
    protected String value;

}
