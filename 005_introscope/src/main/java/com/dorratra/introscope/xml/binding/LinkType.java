package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for LinkType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LinkType", propOrder = {
    "dashboardID",
    "webURL"
})
public class LinkType {

    // DashboardID and WebURL are written in that order, each only when non-null.
    @XmlElement(name = "DashboardID")
    protected LinkType.DashboardID dashboardID;
    @XmlElement(name = "WebURL")
    protected WebURLType webURL;
    // Default is a boxed Boolean so that an absent attribute is kept as null, which isSetDefault
    // can detect.
    @XmlAttribute(name = "Default")
    protected Boolean _default;

    /**
     * Gets the value of the dashboardID property.
     * 
     * @return
     *     possible object is
     *     {@link LinkType.DashboardID }
     *     
     */
    public LinkType.DashboardID getDashboardID() {
        return dashboardID;
    }

    /**
     * Sets the value of the dashboardID property.
     * 
     * @param value
     *     allowed object is
     *     {@link LinkType.DashboardID }
     *     
     */
    public void setDashboardID(LinkType.DashboardID value) {
        // Null leaves the DashboardID element out of marshalled output.
        this.dashboardID = value;
    }

    /**
     * Returns true if dashboardID is set.
     * 
     */
    public boolean isSetDashboardID() {
        return (this.dashboardID!= null);
    }

    /**
     * Gets the value of the webURL property.
     * 
     * @return
     *     possible object is
     *     {@link WebURLType }
     *     
     */
    public WebURLType getWebURL() {
        return webURL;
    }

    /**
     * Sets the value of the webURL property.
     * 
     * @param value
     *     allowed object is
     *     {@link WebURLType }
     *     
     */
    public void setWebURL(WebURLType value) {
        // Null leaves the WebURL element out of marshalled output.
        this.webURL = value;
    }

    /**
     * Returns true if webURL is set.
     * 
     */
    public boolean isSetWebURL() {
        return (this.webURL!= null);
    }

    /**
     * Gets the value of the default property.
     * 
     */
    public boolean isDefault() {
        // An absent Default reads as false.
        if (_default == null) {
            return false;
        } else {
            return _default;
        }
    }

    /**
     * Sets the value of the default property.
     * 
     */
    public void setDefault(boolean value) {
        // The primitive argument is boxed, so after this call isSetDefault always returns true.
        this._default = value;
    }

    /**
     * Returns true if default is set.
     * 
     */
    public boolean isSetDefault() {
        return (this._default!= null);
    }

    public void unsetDefault() {
        // Null removes the Default attribute from marshalled output.
        this._default = null;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "processSpecifier"
    })
    public static class DashboardID
        extends DashboardIDType
    {

        // Adds an optional ProcessSpecifier element to the fields inherited from DashboardIDType.
        @XmlElement(name = "ProcessSpecifier")
        protected ProcessSpecifierType processSpecifier;

        /**
         * Gets the value of the processSpecifier property.
         * 
         * @return
         *     possible object is
         *     {@link ProcessSpecifierType }
         *     
         */
        public ProcessSpecifierType getProcessSpecifier() {
            return processSpecifier;
        }

        /**
         * Sets the value of the processSpecifier property.
         * 
         * @param value
         *     allowed object is
         *     {@link ProcessSpecifierType }
         *     
         */
        public void setProcessSpecifier(ProcessSpecifierType value) {
            this.processSpecifier = value;
        }

        /**
         * Returns true if processSpecifier is set.
         * 
         */
        public boolean isSetProcessSpecifier() {
            // Presence alone decides the result; the content of the specifier is not checked.
            return (this.processSpecifier!= null);
        }

    }

}
