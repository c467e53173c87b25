package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DomainSpecifierType", propOrder = {
    "domainSpecifierRegExp"
})
public class DomainSpecifierType {

    // Optional. Null means the element is omitted; an empty string is still treated as set.
    @XmlElement(name = "DomainSpecifierRegExp")
    protected String domainSpecifierRegExp;

    /**
     * Gets the value of the domainSpecifierRegExp property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDomainSpecifierRegExp() {
        return domainSpecifierRegExp;
    }

    /**
     * Sets the value of the domainSpecifierRegExp property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDomainSpecifierRegExp(String value) {
        this.domainSpecifierRegExp = value;
    }

    /**
     * Returns true if domainSpecifierRegExp is set.
     * 
     */
    public boolean isSetDomainSpecifierRegExp() {
        return (this.domainSpecifierRegExp!= null);
    }

}
