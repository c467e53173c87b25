/*
 * Binds an ITS rt element, the ruby text that annotates a base. Its content goes to value and the
 * optional rbspan attribute to an Integer.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Java class for the rt element of the ITS namespace (http://www.w3.org/2005/11/its).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "value"
})
@XmlRootElement(name = "rt", namespace = "http://www.w3.org/2005/11/its")
public class Rt {

    @XmlValue
    protected String value;
    // Boxed, so an absent rbspan stays null instead of reading as 0.
    @XmlAttribute(name = "rbspan")
    protected Integer rbspan;

    public String getValue() {
        return value;
    }

}
