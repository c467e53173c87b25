/*
 * An abstract JAXB base for identifier elements, carrying three optional name strings that are
 * written in propOrder order. Every ID type named in @XmlSeeAlso inherits them. Each isSet method
 * only tests its field for null, so an absent element and a never-set value look the same.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseIDType", propOrder = {
    "managementModuleName",
    "constructName",
    "domainName"
})
@XmlSeeAlso({
    ImageIDType.class,
    BaseMetricGroupingIDType.class,
    ActionIDType.class,
    CalculatorIDType.class,
    ReportTemplateIDType.class,
    BaseAlertIDType.class,
    DashboardIDType.class,
    EntityIDType.class
})
public abstract class BaseIDType {

    // None of the three names is marked required, so any of them may be missing from a document
    // and leave its field null.
    @XmlElement(name = "ManagementModuleName")
    protected String managementModuleName;
    @XmlElement(name = "ConstructName")
    protected String constructName;
    @XmlElement(name = "DomainName")
    protected String domainName;

    public String getManagementModuleName() {
        return managementModuleName;
    }

    public void setManagementModuleName(String value) {
        this.managementModuleName = value;
    }

    // An empty string counts as set; only null reads as unset.
    public boolean isSetManagementModuleName() {
        return (this.managementModuleName!= null);
    }

    public String getConstructName() {
        return constructName;
    }

    public void setConstructName(String value) {
        this.constructName = value;
    }

    public boolean isSetConstructName() {
        return (this.constructName!= null);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String value) {
        this.domainName = value;
    }

    public boolean isSetDomainName() {
        return (this.domainName!= null);
    }

}
