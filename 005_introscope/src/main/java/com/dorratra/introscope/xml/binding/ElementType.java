package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstract base for the named elements listed in XmlSeeAlso. Its Name and Description children
 * come before any child element a subclass adds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ElementType", propOrder = {
    "name",
    "description"
})
@XmlSeeAlso({
    DashboardType.class,
    SmartReportTemplateType.class,
    ActionType.class,
    CalculatorType.class,
    ImageType.class,
    BaseMetricGroupingType.class,
    SnmpCollectionType.class,
    EntityType.class,
    BaseAlertType.class,
    ManagementModule.class
})
public abstract class ElementType {

    // Required, but as a list, so the in-memory object may still have zero Name entries. The
    // schema check applies only when validating.
    @XmlElement(name = "Name", required = true)
    protected List<TranslatableTextType> name;
    @XmlElement(name = "Description")
    protected List<TranslatableTextType> description;
    // Primitive, so an unset value reads as false and isSetIsActive always returns true.
    @XmlAttribute(name = "IsActive", required = true)
    protected boolean isActive;
    @XmlAttribute(name = "DescriptionContentType")
    protected String descriptionContentType;

    /**
     * Gets the value of the name property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the name property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getName().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TranslatableTextType }
     * 
     * 
     */
    public List<TranslatableTextType> getName() {
        // Lazily created so that callers can add through the getter. Unmarshalling a document with
        // no Name leaves this null.
        if (name == null) {
            name = new ArrayList<TranslatableTextType>();
        }
        return this.name;
    }

    /**
     * Returns true if name is set.
     * 
     */
    public boolean isSetName() {
        // An empty list reports unset, the same as null.
        return ((this.name!= null)&&(!this.name.isEmpty()));
    }

    /**
     * unset name.
     * 
     */
    public void unsetName() {
        this.name = null;
    }

    /**
     * Gets the value of the description property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the description property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDescription().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TranslatableTextType }
     * 
     * 
     */
    public List<TranslatableTextType> getDescription() {
        if (description == null) {
            description = new ArrayList<TranslatableTextType>();
        }
        return this.description;
    }

    /**
     * Returns true if description is set.
     * 
     */
    public boolean isSetDescription() {
        return ((this.description!= null)&&(!this.description.isEmpty()));
    }

    /**
     * unset description.
     * 
     */
    public void unsetDescription() {
        // Discards the list; a reference obtained earlier from getDescription is no longer
        // attached.
        this.description = null;
    }

    /**
     * Gets the value of the isActive property.
     * 
     */
    public boolean isIsActive() {
        return isActive;
    }

    /**
     * Sets the value of the isActive property.
     * 
     */
    public void setIsActive(boolean value) {
        this.isActive = value;
    }

    /**
     * Returns true if isActive is set.
     * 
     */
    public boolean isSetIsActive() {
        return true;
    }

    /**
     * Gets the value of the descriptionContentType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescriptionContentType() {
        if (descriptionContentType == null) {
            // An absent DescriptionContentType reads as text/plain, but
            // isSetDescriptionContentType stays false. Setting null restores this default.
            return "text/plain";
        } else {
            return descriptionContentType;
        }
    }

    /**
     * Sets the value of the descriptionContentType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescriptionContentType(String value) {
        this.descriptionContentType = value;
    }

    /**
     * Returns true if descriptionContentType is set.
     * 
     */
    public boolean isSetDescriptionContentType() {
        return (this.descriptionContentType!= null);
    }

}
