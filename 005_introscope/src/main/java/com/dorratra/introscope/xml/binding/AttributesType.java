package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Java class for AttributesType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="AttributesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Attr" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="AttrVal" type="TranslatableTextType" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *                 &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "AttributesType", propOrder = { "attr" } )
public class AttributesType
{
    // The schema allows zero Attr elements, so an empty or null list is valid content.
    @XmlElement(name = "Attr")
    protected List< AttributesType.Attr > attr;

    /**
     * Gets the value of the attr property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the Jaxb object. This is why there is not a
     * <CODE>set</CODE> method for the attr property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getAttr().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AttributesType.Attr }
     * 
     * 
     */
    public List< AttributesType.Attr > getAttr()
    {
        // Created on first access, so the getter never returns null.
        if(attr == null)
        {
            attr = new ArrayList< AttributesType.Attr >();
        }
        return this.attr;
    }

    /**
     * Returns true if attr is set.
     */
    public boolean isSetAttr()
    {
        // True only when the list holds at least one Attr.
        return ( ( this.attr != null ) && ( !this.attr.isEmpty() ) );
    }

    /**
     * Unset require variable attr
     */
    public void unsetAttr()
    {
        // Drops the list; lists handed out earlier are detached from this object.
        this.attr = null;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="AttrVal" type="TranslatableTextType" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "attrVal" })
    public static class Attr
    {
        // The schema needs at least one AttrVal per Attr; JAXB does not enforce that when reading
        // or writing.
        @XmlElement(name = "AttrVal", required = true)
        protected List< TranslatableTextType > attrVal;
        // CollapsedStringAdapter trims the name and collapses inner whitespace runs to single
        // spaces on unmarshal, so "  a  b " reads as "a b".
        @XmlAttribute(required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "NCName")
        protected String name;

        /**
         * Gets the value of the attrVal property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the Jaxb object. This is why there is not a
         * <CODE>set</CODE> method for the attrVal property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getAttrVal().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link TranslatableTextType }
         * 
         * 
         */
        public List< TranslatableTextType > getAttrVal()
        {
            // Lazily creates the list, so callers can add values directly.
            if(attrVal == null)
            {
                attrVal = new ArrayList< TranslatableTextType >();
            }
            return this.attrVal;
        }

        /**
         * Returns true if attrVal is set.
         */
        public boolean isSetAttrVal()
        {
            // Empty and null both report as unset.
            return ( ( this.attrVal != null ) && ( !this.attrVal.isEmpty() ) );
        }

        /**
         * Unset require variable attrVal
         */
        public void unsetAttrVal()
        {
            // A later getAttrVal returns a new empty list, not the previous one.
            this.attrVal = null;
        }

        /**
         * Gets the value of the name property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getName()
        {
            return name;
        }

        /**
         * Sets the value of the name property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setName(String value)
        {
            this.name = value;
        }

        /**
         * Returns true if name is set.
         */
        public boolean isSetName()
        {
            // Only a null check; the NCName form of the value is not validated here.
            return ( this.name != null );
        }

    }

}
