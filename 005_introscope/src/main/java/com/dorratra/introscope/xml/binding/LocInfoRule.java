/*
 * Binds an ITS locInfoRule element. The selector picks nodes, locInfoType names the kind of note,
 * and pointer and reference attributes locate the note's text. Only locInfoType is
 * whitespace-collapsed; the other attributes keep their raw text.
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
 * Java class for the locInfoRule element of the ITS namespace (http://www.w3.org/2005/11/its).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "locInfoRule", namespace = "http://www.w3.org/2005/11/its")
public class LocInfoRule extends LocInfoRuleContent {

    @XmlAttribute(name = "selector")
    protected String selector;
    @XmlAttribute(name = "locInfoType")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String locInfoType;
    @XmlAttribute(name = "locInfoPointer")
    protected String locInfoPointer;
    /**
     * Typed as anyURI in the schema but held as a plain string, with no URI parsing or checking.
     */
    @XmlAttribute(name = "locInfoRef")
    @XmlSchemaType(name = "anyURI")
    protected String locInfoRef;
    @XmlAttribute(name = "locInfoRefPointer")
    protected String locInfoRefPointer;

}
