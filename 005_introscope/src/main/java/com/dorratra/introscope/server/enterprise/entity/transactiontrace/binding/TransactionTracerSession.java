package com.dorratra.introscope.server.enterprise.entity.transactiontrace.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Generated class representing a TransactionTracerSession XML structure
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "transactionTrace" })
@XmlRootElement(name = "TransactionTracerSession")
public class TransactionTracerSession {

    // Each TransactionTrace child becomes one entry in document order. The test's session with two
    // traces yields a list of size 2.
    @XmlElement(name = "TransactionTrace")
    protected List<TransactionTrace> transactionTrace;
    @XmlAttribute(name = "Version")
    protected String version;

    /**
     * Gets the live list of TransactionTrace elements.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTransactionTrace().add(newItem);
     * </pre>
     */
    public List<TransactionTrace> getTransactionTrace() {
        // Created lazily, so callers never see null, even when the session has no TransactionTrace
        // children.
        if (transactionTrace == null) {
            transactionTrace = new ArrayList<TransactionTrace>();
        }
        return this.transactionTrace;
    }

    public String getVersion() {
        return version;
    }

}
