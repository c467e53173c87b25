/*
 * Abstract JAXB base type with no fields; @XmlSeeAlso registers the eight listed subclasses so
 * elements declared as ValueType can bind to any of them.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValueType")
@XmlSeeAlso(value = {ColorType.class, ScaleType.class, BooleanType.class, IntegerType.class, LinkListType.class, HistoricalQueryRangeType.class, DataProviderType.class, TextType.class})
public abstract class ValueType {
}
