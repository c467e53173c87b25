package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Java class for the span element of the ITS namespace (http://www.w3.org/2005/11/its).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "span", namespace = "http://www.w3.org/2005/11/its")
public class Span extends SpanContent {

    @XmlAttribute(name = "translate")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String translate;
    @XmlAttribute(name = "locInfo")
    protected String locInfo;
    @XmlAttribute(name = "locInfoType")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String locInfoType;
    @XmlAttribute(name = "locInfoRef")
    @XmlSchemaType(name = "anyURI")
    protected String locInfoRef;

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String value) {
        this.translate = value;
    }

    public boolean isSetTranslate() {
        return (this.translate!= null);
    }

    public String getLocInfo() {
        return locInfo;
    }

    public void setLocInfo(String value) {
        this.locInfo = value;
    }

    public boolean isSetLocInfo() {
        return (this.locInfo!= null);
    }

    public String getLocInfoType() {
        return locInfoType;
    }

    public void setLocInfoType(String value) {
        this.locInfoType = value;
    }

    public boolean isSetLocInfoType() {
        return (this.locInfoType!= null);
    }

    public String getLocInfoRef() {
        return locInfoRef;
    }

    public void setLocInfoRef(String value) {
        this.locInfoRef = value;
    }

    public boolean isSetLocInfoRef() {
        return (this.locInfoRef!= null);
    }

}
