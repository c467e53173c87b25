/*
 * Binds the withinTextRule element: JAXB sets both attribute fields directly and leaves either
 * null when the attribute is absent; no getters are declared.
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
 * Java class for the withinTextRule element of the ITS namespace (http://www.w3.org/2005/11/its).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "withinTextRule", namespace = "http://www.w3.org/2005/11/its")
public class WithinTextRule {

    @XmlAttribute(name = "selector")
    protected String selector;
    /**
     * Whitespace is collapsed, so " yes" is stored as "yes"; selector is kept verbatim.
     */
    @XmlAttribute(name = "withinText")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String withinText;

}
