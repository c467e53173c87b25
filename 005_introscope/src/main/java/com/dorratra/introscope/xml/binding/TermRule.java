/*
 * Binds the termRule element: five attributes are read by JAXB field access, each null when absent
 * from the XML.
 */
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
    /**
     * Whitespace is collapsed on reading, so a value such as "  yes " becomes "yes", while
     * selector and the pointer attributes keep their text exactly as written.
     */
    @XmlAttribute(name = "term")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String term;
    @XmlAttribute(name = "termInfoPointer")
    protected String termInfoPointer;
    /**
     * Kept as a String; anyURI names the schema type only.
     */
    @XmlAttribute(name = "termInfoRef")
    @XmlSchemaType(name = "anyURI")
    protected String termInfoRef;
    @XmlAttribute(name = "termInfoRefPointer")
    protected String termInfoRefPointer;

}
