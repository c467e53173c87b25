package com.dorratra.util.xmlserialization;

/**
 * An object could not be written to or read from XML.
 */
public class XmlException extends Exception
{
    public XmlException(String message)
    {
        super(message);
    }

    public XmlException(Throwable cause)
    {
        // The message is the cause's toString, as Exception(Throwable) sets it.
        super(cause);
    }
}
