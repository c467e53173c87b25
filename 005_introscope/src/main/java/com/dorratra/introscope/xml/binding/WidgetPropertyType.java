/*
 * Binds one named widget property as a required Name attribute plus an optional polymorphic Value
 * and a list of TextValue entries, each read and written through JAXB field access.
 */
package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WidgetPropertyType", propOrder = {"value", "textValue"})
public class WidgetPropertyType {
    @XmlElement(name="Value")
    protected ValueType value;
    // Left null until getTextValue is called, which creates it and hands back the live list.
    // Callers add entries to that list because no setter exists.
    @XmlElement(name="TextValue")
    protected List<TranslatableTextType> textValue;
    @XmlAttribute(name="Name", required=true)
    protected String name;

    public ValueType getValue() {
        return this.value;
    }

    public void setValue(ValueType value) {
        this.value = value;
    }

    public boolean isSetValue() {
        return this.value != null;
    }

    public List<TranslatableTextType> getTextValue() {
        if (this.textValue == null) {
            this.textValue = new ArrayList<TranslatableTextType>();
        }
        return this.textValue;
    }

    // An empty list counts as unset, so a list created by a getter call alone reads the same as no
    // list at all.
    public boolean isSetTextValue() {
        return this.textValue != null && !this.textValue.isEmpty();
    }

    // Resets the field to null; the next getTextValue call starts a fresh empty list.
    public void unsetTextValue() {
        this.textValue = null;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public boolean isSetName() {
        return this.name != null;
    }
}
