package com.dorratra.introscope.server.enterprise.entity.transactiontrace.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Generated class representing a CalledComponents XML structure
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "calledComponent" })
@XmlRootElement(name = "CalledComponents")
public class CalledComponents {

    // Each entry is written as a CalledComponent element, and since CalledComponent itself holds a
    // CalledComponents, the trace forms a tree of calls.
    @XmlElement(name = "CalledComponent", required = true)
    protected List<CalledComponent> calledComponent;

    /**
     * Gets the value of the calledComponent property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the calledComponent property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getCalledComponent().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link CalledComponent }
     *
     *
     */
    public List<CalledComponent> getCalledComponent() {
        // The list is created on first access, so callers never see null, and merely reading it
        // leaves an empty list behind.
        if (calledComponent == null) {
            calledComponent = new ArrayList<CalledComponent>();
        }
        return this.calledComponent;
    }

}
