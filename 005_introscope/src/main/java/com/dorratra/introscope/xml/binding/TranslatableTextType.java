package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for TranslatableTextType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="TranslatableTextType">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute ref="&lt;http://www.w3.org/XML/1998/namespace>lang"/>
 *       &lt;attribute ref="{http://www.w3.org/2005/11/its}translate"/>
 *       &lt;attribute ref="{http://www.w3.org/2005/11/its}locInfoRef"/>
 *       &lt;attribute ref="{http://www.w3.org/2005/11/its}locInfoType"/>
 *       &lt;attribute ref="{http://www.w3.org/2005/11/its}locInfo"/>
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TranslatableTextType", propOrder = {
        "value"
})
public class TranslatableTextType {

    // Element text becomes the value; the attributes carry language and localisation hints
    // alongside it.
    @XmlValue
    protected String value;
    // Bound to the xml:lang attribute in the XML namespace, not to an attribute in no namespace.
    @XmlAttribute(namespace = "http://www.w3.org/XML/1998/namespace")
    protected String lang;
    // The collapsing adapter trims leading and trailing whitespace and collapses inner runs on
    // unmarshal, so " yes " reads as "yes".
    @XmlAttribute(namespace = "http://www.w3.org/2005/11/its")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String translate;
    // Typed as anyURI in the schema but stored as an unchecked String.
    @XmlAttribute(namespace = "http://www.w3.org/2005/11/its")
    @XmlSchemaType(name = "anyURI")
    protected String locInfoRef;
    // Collapsed like translate; locInfo itself has no adapter, so its whitespace is kept exactly.
    @XmlAttribute(namespace = "http://www.w3.org/2005/11/its")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String locInfoType;
    @XmlAttribute(namespace = "http://www.w3.org/2005/11/its")
    protected String locInfo;

    /**
     * Gets the value of the value property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the lang property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLang() {
        return lang;
    }

    /**
     * Sets the value of the lang property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLang(String value) {
        this.lang = value;
    }

    /**
     * Gets the value of the translate property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTranslate() {
        return translate;
    }

    /**
     * Sets the value of the translate property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTranslate(String value) {
        this.translate = value;
    }

    /**
     * Gets the value of the locInfoRef property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLocInfoRef() {
        return locInfoRef;
    }

    /**
     * Sets the value of the locInfoRef property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLocInfoRef(String value) {
        this.locInfoRef = value;
    }

    /**
     * Gets the value of the locInfoType property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLocInfoType() {
        return locInfoType;
    }

    /**
     * Sets the value of the locInfoType property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLocInfoType(String value) {
        this.locInfoType = value;
    }

    /**
     * Gets the value of the locInfo property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLocInfo() {
        return locInfo;
    }

    /**
     * Sets the value of the locInfo property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLocInfo(String value) {
        this.locInfo = value;
    }

    // Each isSet method only tests for null, so an empty string counts as set.
    public boolean isSetValue() {
        return (this.value != null);
    }

    public boolean isSetLang() {
        return (this.lang != null);
    }

    public boolean isSetTranslate() {
        return (this.translate != null);
    }

    public boolean isSetLocInfoRef() {
        return (this.locInfoRef != null);
    }

    public boolean isSetLocInfoType() {
        return (this.locInfoType != null);
    }

    public boolean isSetLocInfo() {
        return (this.locInfo != null);
    }

}
