package com.dorratra.introscope.server.enterprise.entity.transactiontrace.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Generated class representing a Parameters XML structure
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "parameter" })
@XmlRootElement(name = "Parameters")
public class Parameters {

    @XmlElement(name = "Parameter")
    protected List<Parameter> parameter;

    /**
     * Gets the live list of Parameter elements.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getParameter().add(newItem);
     * </pre>
     */
    public List<Parameter> getParameter() {
        // Created lazily so callers never get null. An absent Parameters list reads as empty, and
        // that empty list is then kept in the field.
        if (parameter == null) {
            parameter = new ArrayList<Parameter>();
        }
        return this.parameter;
    }

}
