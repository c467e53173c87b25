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
 * Java class for the termRule element of the ITS namespace (http://www.w3.org/2005/11/its).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "termRule", namespace = "http://www.w3.org/2005/11/its")
public class TermRule {

    @XmlAttribute(name = "selector")
    protected String selector;
    @XmlAttribute(name = "term")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String term;
    @XmlAttribute(name = "termInfoPointer")
    protected String termInfoPointer;
    @XmlAttribute(name = "termInfoRef")
    @XmlSchemaType(name = "anyURI")
    protected String termInfoRef;
    @XmlAttribute(name = "termInfoRefPointer")
    protected String termInfoRefPointer;

    public String getSelector() {
        return selector;
    }

    public void setSelector(String value) {
        this.selector = value;
    }

    public boolean isSetSelector() {
        return (this.selector!= null);
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String value) {
        this.term = value;
    }

    public boolean isSetTerm() {
        return (this.term!= null);
    }

    public String getTermInfoPointer() {
        return termInfoPointer;
    }

    public void setTermInfoPointer(String value) {
        this.termInfoPointer = value;
    }

    public boolean isSetTermInfoPointer() {
        return (this.termInfoPointer!= null);
    }

    public String getTermInfoRef() {
        return termInfoRef;
    }

    public void setTermInfoRef(String value) {
        this.termInfoRef = value;
    }

    public boolean isSetTermInfoRef() {
        return (this.termInfoRef!= null);
    }

    public String getTermInfoRefPointer() {
        return termInfoRefPointer;
    }

    public void setTermInfoRefPointer(String value) {
        this.termInfoRefPointer = value;
    }

    public boolean isSetTermInfoRefPointer() {
        return (this.termInfoRefPointer!= null);
    }

}
