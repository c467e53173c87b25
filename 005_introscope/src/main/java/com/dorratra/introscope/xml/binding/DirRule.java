/*
 * Binds an ITS dirRule element, whose selector picks nodes and whose dir attribute gives their
 * text direction.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Java class for the dirRule element of the ITS namespace (http://www.w3.org/2005/11/its).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "dirRule", namespace = "http://www.w3.org/2005/11/its")
public class DirRule {

    @XmlAttribute(name = "selector")
    protected String selector;
    /**
     * The collapsing adapter trims the attribute and reduces each run of whitespace to one space,
     * so " rtl " is stored as rtl.
     */
    @XmlAttribute(name = "dir")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String dir;

}
