/*
 * Binds one TransactionTrace element: its single CalledComponent child plus the Agent, Host,
 * Process, StartDate and Duration attributes, all filled by JAXB through the fields.
 */
package com.dorratra.introscope.server.enterprise.entity.transactiontrace.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Generated class representing a TransactionTrace XML structure
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "calledComponent" })
@XmlRootElement(name = "TransactionTrace")
public class TransactionTrace {

    // The root of the trace's call tree.
    @XmlElement(name = "CalledComponent", required = true)
    protected CalledComponent calledComponent;
    @XmlAttribute(name = "Agent")
    protected String agent;
    @XmlAttribute(name = "Host")
    protected String host;
    @XmlAttribute(name = "Process")
    protected String process;
    // StartDate is kept as the raw attribute text, with no date parsing.
    @XmlAttribute(name = "StartDate")
    protected String startDate;
    // A primitive long, so an absent Duration reads as 0 rather than null.
    @XmlAttribute(name = "Duration")
    protected long duration;

    public CalledComponent getCalledComponent() {
        return calledComponent;
    }

    public String getAgent() {
        return agent;
    }

}
