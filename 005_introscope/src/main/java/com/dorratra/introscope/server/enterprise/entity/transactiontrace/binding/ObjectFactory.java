package com.dorratra.introscope.server.enterprise.entity.transactiontrace.binding;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and
 * Java element interface generated in the
 * com.dorratra.introscope.server.enterprise.entity.transactiontrace.binding
 * package. <p>An ObjectFactory allows you to programatically construct new
 * instances of the Java representation for XML content. The Java
 * representation of XML content can consist of schema derived interfaces
 * and classes representing the binding of schema type definitions, element
 * declarations and model groups. Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.dorratra.introscope.server.enterprise.entity.transactiontrace.binding
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Parameters }
     *
     */
    public Parameters createParameters() {
        // Each factory method just returns a new, empty instance; JAXB finds the types of this
        // package through this @XmlRegistry class.
        return new Parameters();
    }

    /**
     * Create an instance of {@link Parameter }
     *
     */
    public Parameter createParameter() {
        return new Parameter();
    }

    /**
     * Create an instance of {@link CalledComponent }
     *
     */
    public CalledComponent createCalledComponent() {
        return new CalledComponent();
    }

    /**
     * Create an instance of {@link TransactionTrace }
     *
     */
    public TransactionTrace createTransactionTrace() {
        // Required attributes are not filled in here; the caller must set them before marshalling.
        return new TransactionTrace();
    }

    /**
     * Create an instance of {@link CalledComponents }
     *
     */
    public CalledComponents createCalledComponents() {
        return new CalledComponents();
    }

    /**
     * Create an instance of {@link TransactionTracerSession }
     *
     */
    public TransactionTracerSession createTransactionTracerSession() {
        return new TransactionTracerSession();
    }

}
