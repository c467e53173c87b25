package com.dorratra.introscope.xml.binding;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PathType complex type: the resource segments of a metric path.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PathType", propOrder = {
    "resource"
})
public class PathType {

    // One string per Resource element, kept in document order, which is the order of the path
    // segments.
    @XmlElement(name = "Resource")
    protected List<String> resource;

}
