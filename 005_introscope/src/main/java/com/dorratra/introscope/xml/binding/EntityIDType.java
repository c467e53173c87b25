/*
 * Abstract JAXB type that adds no fields to BaseIDType, so it only groups the ID subclasses.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityIDType")
@XmlSeeAlso({
    // Listing these subclasses lets JAXB bind any of them where the abstract EntityIDType appears.
    BSIDType.class,
    BackendCallByFEIDType.class,
    FrontendHealthIDType.class,
    BTIDType.class,
    BackendCallGroupByFEIDype.class,
    CEIDType.class,
    FrontendIDType.class,
    BTCIDType.class
})
public abstract class EntityIDType
    extends BaseIDType
{


}
