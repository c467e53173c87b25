package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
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

    @XmlElement(name = "Text")
    protected List<TranslatableTextType> text;

    /**
     * Gets the value of the text property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. For example, to add a new item, do as follows:
     * <pre>
     *    getText().add(newItem);
     * </pre>
     */
    public List<TranslatableTextType> getText() {
        if (text == null) {
            text = new ArrayList<TranslatableTextType>();
        }
        return this.text;
    }

    public boolean isSetText() {
        return ((this.text!= null)&&(!this.text.isEmpty()));
    }

    public void unsetText() {
        this.text = null;
    }

}
