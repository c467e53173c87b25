package com.dorratra.introscope.xml.binding;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for TextType complex type: a widget property value holding translatable text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TextType", propOrder = {
    "text"
})
public class TextType extends ValueType {

    // One entry per Text element, in document order. The field stays null when the value has none.
    @XmlElement(name = "Text")
    protected List<TranslatableTextType> text;

}
