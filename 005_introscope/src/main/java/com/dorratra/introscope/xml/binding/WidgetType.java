/*
 * Binds a widget as a required Type attribute, a required DisplayBox, a list of properties and a
 * list of child widgets of the same type, so widgets nest into a tree of any depth. Both lists are
 * created lazily by their getters, which return the live list for callers to modify.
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
@XmlType(name = "WidgetType", propOrder = {"widgetProperty", "widget", "displayBox"})
public class WidgetType {
    @XmlElement(name="WidgetProperty")
    protected List<WidgetPropertyType> widgetProperty;
    // Holds the nested child widgets, and each child is marshalled with the same WidgetProperty,
    // Widget, DisplayBox order as its parent.
    @XmlElement(name="Widget")
    protected List<WidgetType> widget;
    @XmlElement(name="DisplayBox", required=true)
    protected DisplayBoxType displayBox;
    @XmlAttribute(name="Type", required=true)
    protected String type;

    public List<WidgetPropertyType> getWidgetProperty() {
        if (this.widgetProperty == null) {
            this.widgetProperty = new ArrayList<WidgetPropertyType>();
        }
        return this.widgetProperty;
    }

    // True only for a non-empty list, so calling getWidgetProperty just to read it leaves this
    // false.
    public boolean isSetWidgetProperty() {
        return this.widgetProperty != null && !this.widgetProperty.isEmpty();
    }

    public void unsetWidgetProperty() {
        this.widgetProperty = null;
    }

    public List<WidgetType> getWidget() {
        if (this.widget == null) {
            this.widget = new ArrayList<WidgetType>();
        }
        return this.widget;
    }

    public boolean isSetWidget() {
        return this.widget != null && !this.widget.isEmpty();
    }

    // Drops the child list, so the widget is written with no nested Widget elements until
    // getWidget creates a new one.
    public void unsetWidget() {
        this.widget = null;
    }

    public DisplayBoxType getDisplayBox() {
        return this.displayBox;
    }

    public void setDisplayBox(DisplayBoxType value) {
        this.displayBox = value;
    }

    public boolean isSetDisplayBox() {
        return this.displayBox != null;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public boolean isSetType() {
        return this.type != null;
    }
}
