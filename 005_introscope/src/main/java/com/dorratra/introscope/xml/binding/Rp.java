package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Java class for the rp element of the ITS namespace (http://www.w3.org/2005/11/its).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "value"
})
@XmlRootElement(name = "rp", namespace = "http://www.w3.org/2005/11/its")
public class Rp {

    // The whole text content of the rp element. As the element's value it leaves no room for child
    // elements.
    @XmlValue
    protected String value;

}
