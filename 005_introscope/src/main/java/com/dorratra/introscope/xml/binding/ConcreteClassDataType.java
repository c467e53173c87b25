/*
 * A JAXB-bound class with no fields, so it marshals to an element with no content.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConcreteClassDataType")
public class ConcreteClassDataType {


}
