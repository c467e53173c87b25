/*
 * Binds a rubyRule element through JAXB field access, so its two attributes are read straight into
 * the fields below; an attribute absent from the XML leaves its field null.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the rubyRule element of the ITS namespace (http://www.w3.org/2005/11/its).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "rubyRule", namespace = "http://www.w3.org/2005/11/its")
public class RubyRule {

    @XmlAttribute(name = "selector")
    protected String selector;
    @XmlAttribute(name = "rubyPointer")
    protected String rubyPointer;

}
