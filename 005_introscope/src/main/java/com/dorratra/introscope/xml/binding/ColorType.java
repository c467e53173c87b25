package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for ColorType complex type: a widget property value holding a color.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ColorType", propOrder = {
    "color"
})
public class ColorType extends ValueType {

    // Holds the raw element text, such as "red". The color is not parsed or checked here.
    @XmlElement(name = "Color")
    protected String color;

    public String getColor() {
        return color;
    }

}
