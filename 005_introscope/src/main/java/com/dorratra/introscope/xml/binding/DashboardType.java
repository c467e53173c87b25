package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds by field, so the annotations on the fields, not the accessors, decide the XML. The
 * propOrder fixes where Widget elements sit among the children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DashboardType", propOrder = {
    "widget"
})
public class DashboardType
    extends ElementType
{

    // Null until first read or until unmarshalled with at least one Widget.
    @XmlElement(name = "Widget")
    protected List<WidgetType> widget;
    // Required attributes held as primitives, so an unset value reads as 0 and cannot be told
    // apart from an explicit 0.
    @XmlAttribute(name = "PixelHeight", required = true)
    protected int pixelHeight;
    @XmlAttribute(name = "PixelWidth", required = true)
    protected int pixelWidth;
    // Optional attributes held as wrappers, so null means absent and no attribute is written.
    @XmlAttribute(name = "GridWidth")
    protected Integer gridWidth;
    @XmlAttribute(name = "GridHeight")
    protected Integer gridHeight;
    @XmlAttribute(name = "ClearAgentSpecifier")
    protected Boolean clearAgentSpecifier;

    /**
     * Gets the value of the widget property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the widget property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWidget().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WidgetType }
     * 
     * 
     */
    public List<WidgetType> getWidget() {
        // Lazily creating the list lets callers add through the getter. It also means that calling
        // the getter alone turns isSetWidget from null-based to emptiness-based.
        if (widget == null) {
            widget = new ArrayList<WidgetType>();
        }
        return this.widget;
    }

    /**
     * Returns true if widget is set.
     * 
     */
    public boolean isSetWidget() {
        // An empty list counts as unset, the same as null, because no Widget element would be
        // written for it.
        return ((this.widget!= null)&&(!this.widget.isEmpty()));
    }

    /**
     * unset widget.
     * 
     */
    public void unsetWidget() {
        // Dropping the list discards any reference a caller still holds from getWidget; later
        // additions to that old list are no longer seen.
        this.widget = null;
    }

    /**
     * Gets the value of the pixelHeight property.
     * 
     */
    public int getPixelHeight() {
        return pixelHeight;
    }

    /**
     * Sets the value of the pixelHeight property.
     * 
     */
    public void setPixelHeight(int value) {
        this.pixelHeight = value;
    }

    /**
     * Returns true if pixelHeight is set.
     * 
     */
    public boolean isSetPixelHeight() {
        // Always true because a primitive int has no absent state.
        return true;
    }

    /**
     * Gets the value of the pixelWidth property.
     * 
     */
    public int getPixelWidth() {
        return pixelWidth;
    }

    /**
     * Sets the value of the pixelWidth property.
     * 
     */
    public void setPixelWidth(int value) {
        this.pixelWidth = value;
    }

    /**
     * Returns true if pixelWidth is set.
     * 
     */
    public boolean isSetPixelWidth() {
        return true;
    }

    /**
     * Gets the value of the gridWidth property.
     * 
     */
    public int getGridWidth() {
        // An absent GridWidth reads as 1. A stored value of 1 is still reported as set by
        // isSetGridWidth, so getter results alone cannot tell default from explicit.
        if (gridWidth == null) {
            return  1;
        } else {
            return gridWidth;
        }
    }

    /**
     * Sets the value of the gridWidth property.
     * 
     */
    public void setGridWidth(int value) {
        // Autoboxing stores a non-null value, so after any set isSetGridWidth returns true until
        // unsetGridWidth is called.
        this.gridWidth = value;
    }

    /**
     * Returns true if gridWidth is set.
     * 
     */
    public boolean isSetGridWidth() {
        return (this.gridWidth!= null);
    }

    /**
     * unset gridWidth.
     * 
     */
    public void unsetGridWidth() {
        this.gridWidth = null;
    }

    /**
     * Gets the value of the gridHeight property.
     * 
     */
    public int getGridHeight() {
        // An absent GridHeight reads as 1, the same default as GridWidth.
        if (gridHeight == null) {
            return  1;
        } else {
            return gridHeight;
        }
    }

    /**
     * Sets the value of the gridHeight property.
     * 
     */
    public void setGridHeight(int value) {
        this.gridHeight = value;
    }

    /**
     * Returns true if gridHeight is set.
     * 
     */
    public boolean isSetGridHeight() {
        return (this.gridHeight!= null);
    }

    /**
     * unset gridHeight.
     * 
     */
    public void unsetGridHeight() {
        this.gridHeight = null;
    }

    /**
     * Gets the value of the clearAgentSpecifier property.
     * 
     */
    public boolean isClearAgentSpecifier() {
        // An absent ClearAgentSpecifier reads as false.
        if (clearAgentSpecifier == null) {
            return false;
        } else {
            return clearAgentSpecifier;
        }
    }

    /**
     * Sets the value of the clearAgentSpecifier property.
     * 
     */
    public void setClearAgentSpecifier(boolean value) {
        this.clearAgentSpecifier = value;
    }

    /**
     * Returns true if clearAgentSpecifier is set.
     * 
     */
    public boolean isSetClearAgentSpecifier() {
        return (this.clearAgentSpecifier!= null);
    }

    /**
     * unset clearAgentSpecifier.
     * 
     */
    public void unsetClearAgentSpecifier() {
        this.clearAgentSpecifier = null;
    }

}
