// Stand-in for the agent runtime's bytecode compiler (class file model): a method's Exceptions attribute.
package com.dorratra.diagnos.personality.java.classfile.attributes;

public class DGExceptionsAttribute {

    private final String[] exceptionTypes;

    public DGExceptionsAttribute(String[] exceptionTypes) {
        this.exceptionTypes = exceptionTypes;
    }

    /** The declared exception classes in internal form, e.g. java/io/IOException. */
    public String[] getExceptionTypes() {
        return exceptionTypes;
    }
}
