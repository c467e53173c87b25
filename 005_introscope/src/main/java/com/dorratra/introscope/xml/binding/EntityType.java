package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Abstract base adding a Label list and two attributes to ElementType. XmlSeeAlso makes the
 * concrete entity kinds known to JAXB.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityType", propOrder = {
    "label"
})
@XmlSeeAlso({
    CEType.class,
    BackendCallGroupByFEType.class,
    BSType.class,
    AnyAgentType.class,
    BTType.class,
    FrontendHealthType.class,
    FrontendType.class,
    BackendCallByFEType.class,
    BTCType.class
})
public abstract class EntityType
    extends ElementType
{

    @XmlElement(name = "Label", required = true)
    protected List<TranslatableTextType> label;
    // Optional, so null means the attribute is absent.
    @XmlAttribute
    protected Boolean composite;
    // CollapsedStringAdapter trims the category on unmarshal and collapses internal whitespace
    // runs into single spaces.
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String category;

    /**
     * Gets the value of the label property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the label property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLabel().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TranslatableTextType }
     * 
     * 
     */
    public List<TranslatableTextType> getLabel() {
        if (label == null) {
            label = new ArrayList<TranslatableTextType>();
        }
        return this.label;
    }

    /**
     * Returns true if label is set.
     * 
     */
    public boolean isSetLabel() {
        return ((this.label!= null)&&(!this.label.isEmpty()));
    }

    /**
     * unset label.
     * 
     */
    public void unsetLabel() {
        this.label = null;
    }

    /**
     * Gets the value of the composite property.
     * 
     */
    public boolean isComposite() {
        // An absent composite reads as false.
        if (composite == null) {
            return false;
        } else {
            return composite;
        }
    }

    /**
     * Sets the value of the composite property.
     * 
     */
    public void setComposite(boolean value) {
        this.composite = value;
    }

    /**
     * Returns true if composite is set.
     * 
     */
    public boolean isSetComposite() {
        return (this.composite!= null);
    }

    /**
     * unset composite.
     * 
     */
    public void unsetComposite() {
        this.composite = null;
    }

    /**
     * Gets the value of the category property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the value of the category property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCategory(String value) {
        this.category = value;
    }

    /**
     * Returns true if category is set.
     * 
     */
    public boolean isSetCategory() {
        return (this.category!= null);
    }

}
