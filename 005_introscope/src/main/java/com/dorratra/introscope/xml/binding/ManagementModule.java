package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "processSpecifierList",
    "dataGroups"
})
@XmlRootElement(name = "ManagementModule")
public class ManagementModule
    extends ElementType
{

    // ProcessSpecifierList is optional and is written before DataGroups, as propOrder requires.
    @XmlElement(name = "ProcessSpecifierList")
    protected ProcessSpecifierListType processSpecifierList;
    // DataGroups is marked required in the schema, but the setter does not enforce it; null here
    // leaves the element out when marshalling.
    @XmlElement(name = "DataGroups", required = true)
    protected ManagementModule.DataGroups dataGroups;
    // A primitive boolean, so a missing Editable attribute reads as false rather than as unset.
    @XmlAttribute(name = "Editable", required = true)
    protected boolean editable;
    // A primitive double, so a missing Version attribute reads as 0.0 rather than as unset.
    @XmlAttribute(name = "Version", required = true)
    protected double version;
    // Bound to the standard xml namespace, so it marshals as xml:lang.
    @XmlAttribute(namespace = "http://www.w3.org/XML/1998/namespace")
    protected String lang;
    // The collapsing adapter trims the value and folds inner runs of whitespace into single spaces
    // on unmarshal, so the stored value can differ from the raw attribute text.
    @XmlAttribute(namespace = "http://www.w3.org/2005/11/its")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String translate;
    // Typed as anyURI in the schema but stored as a plain String with no URI parsing.
    @XmlAttribute(namespace = "http://www.w3.org/2005/11/its")
    @XmlSchemaType(name = "anyURI")
    protected String locInfoRef;
    // Whitespace is collapsed the same way as translate before the value is stored.
    @XmlAttribute(namespace = "http://www.w3.org/2005/11/its")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String locInfoType;
    // Unlike translate and locInfoType, this attribute has no adapter, so its whitespace is kept
    // as written.
    @XmlAttribute(namespace = "http://www.w3.org/2005/11/its")
    protected String locInfo;

    /**
     * Gets the value of the processSpecifierList property.
     * 
     * @return
     *     possible object is
     *     {@link ProcessSpecifierListType }
     *     
     */
    public ProcessSpecifierListType getProcessSpecifierList() {
        return processSpecifierList;
    }

    /**
     * Sets the value of the processSpecifierList property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProcessSpecifierListType }
     *     
     */
    public void setProcessSpecifierList(ProcessSpecifierListType value) {
        // Null leaves the ProcessSpecifierList element out of marshalled output.
        this.processSpecifierList = value;
    }

    /**
     * Returns true if processSpecifierList is set.
     * 
     */
    public boolean isSetProcessSpecifierList() {
        return (this.processSpecifierList!= null);
    }

    /**
     * Gets the value of the dataGroups property.
     * 
     * @return
     *     possible object is
     *     {@link ManagementModule.DataGroups }
     *     
     */
    public ManagementModule.DataGroups getDataGroups() {
        return dataGroups;
    }

    /**
     * Sets the value of the dataGroups property.
     * 
     * @param value
     *     allowed object is
     *     {@link ManagementModule.DataGroups }
     *     
     */
    public void setDataGroups(ManagementModule.DataGroups value) {
        // Null is accepted even though the element is required by the schema.
        this.dataGroups = value;
    }

    /**
     * Returns true if dataGroups is set.
     * 
     */
    public boolean isSetDataGroups() {
        return (this.dataGroups!= null);
    }

    /**
     * Gets the value of the editable property.
     * 
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Sets the value of the editable property.
     * 
     */
    public void setEditable(boolean value) {
        // Every value, including false, is written out, since a primitive cannot be unset.
        this.editable = value;
    }

    /**
     * Returns true if editable is set.
     * 
     */
    public boolean isSetEditable() {
        // Always true, because the primitive field has no unset state.
        return true;
    }

    /**
     * Gets the value of the version property.
     * 
     */
    public double getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     */
    public void setVersion(double value) {
        // Any double is accepted; no range is checked.
        this.version = value;
    }

    /**
     * Returns true if version is set.
     * 
     */
    public boolean isSetVersion() {
        // Always true, because the primitive field has no unset state.
        return true;
    }

    /**
     * Gets the value of the lang property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLang() {
        return lang;
    }

    /**
     * Sets the value of the lang property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLang(String value) {
        // Null leaves the xml:lang attribute out of marshalled output.
        this.lang = value;
    }

    /**
     * Returns true if lang is set.
     * 
     */
    public boolean isSetLang() {
        return (this.lang!= null);
    }

    /**
     * Gets the value of the translate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTranslate() {
        return translate;
    }

    /**
     * Sets the value of the translate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTranslate(String value) {
        // Whitespace is collapsed only on unmarshal; a value set here is stored as given.
        this.translate = value;
    }

    /**
     * Returns true if translate is set.
     * 
     */
    public boolean isSetTranslate() {
        // Only null counts as unset; an empty string reports true.
        return (this.translate!= null);
    }

    /**
     * Gets the value of the locInfoRef property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocInfoRef() {
        return locInfoRef;
    }

    /**
     * Sets the value of the locInfoRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocInfoRef(String value) {
        // The string is stored as given and is not checked as a URI.
        this.locInfoRef = value;
    }

    /**
     * Returns true if locInfoRef is set.
     * 
     */
    public boolean isSetLocInfoRef() {
        // Only null counts as unset; an empty string reports true.
        return (this.locInfoRef!= null);
    }

    /**
     * Gets the value of the locInfoType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocInfoType() {
        return locInfoType;
    }

    /**
     * Sets the value of the locInfoType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocInfoType(String value) {
        // Whitespace is collapsed only on unmarshal; a value set here is stored as given.
        this.locInfoType = value;
    }

    /**
     * Returns true if locInfoType is set.
     * 
     */
    public boolean isSetLocInfoType() {
        return (this.locInfoType!= null);
    }

    /**
     * Gets the value of the locInfo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocInfo() {
        return locInfo;
    }

    /**
     * Sets the value of the locInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocInfo(String value) {
        // Null leaves the ITS locInfo attribute out of marshalled output.
        this.locInfo = value;
    }

    /**
     * Returns true if locInfo is set.
     * 
     */
    public boolean isSetLocInfo() {
        return (this.locInfo!= null);
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "dataGroup"
    })
    public static class DataGroups {

        // Holds DataGroupType entries in document order; subclasses such as ImageDataGroup can
        // also be stored here.
        @XmlElement(name = "DataGroup")
        protected List<DataGroupType> dataGroup;

        /**
         * Gets the value of the dataGroup property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the dataGroup property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getDataGroup().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link DataGroupType }
         * 
         * 
         */
        public List<DataGroupType> getDataGroup() {
            // Lazy creation means reading this list on an empty wrapper allocates a list.
            if (dataGroup == null) {
                dataGroup = new ArrayList<DataGroupType>();
            }
            return this.dataGroup;
        }

        /**
         * Returns true if dataGroup is set.
         * 
         */
        public boolean isSetDataGroup() {
            // An empty list reports false, the same as an absent one.
            return ((this.dataGroup!= null)&&(!this.dataGroup.isEmpty()));
        }

        public void unsetDataGroup() {
            // The list returned earlier by getDataGroup is detached from this object rather than
            // emptied.
            this.dataGroup = null;
        }

    }

}
