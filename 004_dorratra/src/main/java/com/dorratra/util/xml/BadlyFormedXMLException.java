package com.dorratra.util.xml;

/**
 * Thrown when the system encounteres an XML document it considers to be illegal, or "badly formed".
 *
 */
public class BadlyFormedXMLException extends Exception {
    

    /**
     * Fixed serial version, so serialized forms stay compatible while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 6059290029924069466L;

    /**
     * Creates a new instance of BadlyFormedXMLException without detail message.
     */
    public BadlyFormedXMLException() {
    }
    
    /**
     * Constructs an instance of BadlyFormedXMLException with the specified detail message.
     * @param msg the detail message.
     */
    public BadlyFormedXMLException(String msg) {
        super(msg);
    }

}
