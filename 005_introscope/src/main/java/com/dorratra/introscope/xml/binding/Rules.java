/*
 * Binds the rules element by JAXB field access, adding a version attribute to whatever
 * RulesContent carries.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the rules element of the ITS namespace (http://www.w3.org/2005/11/its).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "rules", namespace = "http://www.w3.org/2005/11/its")
public class Rules extends RulesContent {

    @XmlAttribute(name = "version")
    protected String version;

    /**
     * Returns the attribute text as read, or null when the element had no version attribute.
     */
    public String getVersion() {
        return version;
    }

}
