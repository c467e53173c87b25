package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Template class define system Smart Templates
 * <p>
 * <p>Java class for SmartReportTemplateType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="SmartReportTemplateType">
 *   &lt;complexContent>
 *     &lt;extension base="{}ElementType">
 *       &lt;sequence>
 *         &lt;element name="Defaults">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;extension base="{}ReportElementType">
 *                 &lt;sequence>
 *                   &lt;element name="LogoID" type="{}NonEmptyStringType"/>
 *                 &lt;/sequence>
 *               &lt;/extension>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="ReportElement" type="{}ReportElementType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SmartReportTemplateType", propOrder = {
        "defaults",
        "reportElement"
})
public class SmartReportTemplateType
        extends ElementType {

    // Required in the schema, yet the field is still null until unmarshalled or set, and nothing
    // here enforces it before marshalling.
    @XmlElement(name = "Defaults", required = true)
    protected Defaults defaults;
    // Zero or more ReportElement entries, written after Defaults as propOrder dictates.
    @XmlElement(name = "ReportElement")
    protected List<ReportElementType> reportElement;

    /**
     * Gets the value of the defaults property.
     *
     * @return possible object is
     * {@link Defaults }
     */
    public Defaults getDefaults() {
        return defaults;
    }

    /**
     * Sets the value of the defaults property.
     *
     * @param value allowed object is
     *              {@link Defaults }
     */
    public void setDefaults(Defaults value) {
        this.defaults = value;
    }

    /**
     * Gets the value of the reportElement property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the reportElement property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReportElement().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ReportElementType }
     */
    public List<ReportElementType> getReportElement() {
        // Created lazily so callers never get null; items added through the returned list become
        // part of this object.
        if (reportElement == null) {
            reportElement = new ArrayList<ReportElementType>();
        }
        return this.reportElement;
    }

    /**
     * Unsets the reportElement property.
     * <p>
     * Calling this method will set the reportElement property
     * to {@code null}.
     */
    public void unsetReportElement() {
        this.reportElement = null;
    }

    /**
     * Returns {@code true} if the reportElement property is set.
     *
     * @return {@code true} if the list exists and is not empty
     */
    public boolean isSetReportElement() {
        // An empty list counts as unset, the same as null.
        return ((this.reportElement != null)
                && (!this.reportElement.isEmpty()));
    }

    // Only null means unset; there is no empty state for a single element.
    public boolean isSetDefaults() {
        return (this.defaults != null);
    }


    /**
     * <p>Java class for anonymous complex type.
     * <p>
     * <p>The following schema fragment specifies the expected content contained within this class.
     * <p>
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;extension base="{}ReportElementType">
     *       &lt;sequence>
     *         &lt;element name="LogoID" type="{}NonEmptyStringType"/>
     *       &lt;/sequence>
     *     &lt;/extension>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "logoID"
    })
    public static class Defaults
            extends ReportElementType {

        // The schema types LogoID as NonEmptyStringType but the field is bound to ImageIDType, so
        // the shape of the written element follows ImageIDType.
        @XmlElement(name = "LogoID")
        protected ImageIDType logoID;

        /**
         * Gets the value of the logoID property.
         *
         * @return possible object is
         * {@link ImageIDType }
         */
        public ImageIDType getLogoID() {
            return logoID;
        }

        /**
         * Sets the value of the logoID property.
         *
         * @param value allowed object is
         *              {@link ImageIDType }
         */
        public void setLogoID(ImageIDType value) {
            this.logoID = value;
        }

        // True only when a LogoID object is present; nothing checks its contents.
        public boolean isSetLogoID() {
            return (this.logoID != null);
        }


    }

}
