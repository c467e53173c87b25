package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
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

    @XmlElement(name = "Resource")
    protected List<String> resource;

    /**
     * Gets the value of the resource property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. For example, to add a new item, do as follows:
     * <pre>
     *    getResource().add(newItem);
     * </pre>
     */
    public List<String> getResource() {
        if (resource == null) {
            resource = new ArrayList<String>();
        }
        return this.resource;
    }

    public boolean isSetResource() {
        return ((this.resource!= null)&&(!this.resource.isEmpty()));
    }

    public void unsetResource() {
        this.resource = null;
    }

}
