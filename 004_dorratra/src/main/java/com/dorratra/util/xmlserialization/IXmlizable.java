package com.dorratra.util.xmlserialization;

/**
 * This interface does not present any methods. Instead, it acts as a tagging
 * interface for the IXmlWriter and the data fields it processes. If a writer
 * writes a field whose type implements this interface, that writer serializes
 * the referenced object as an element.
 */
public interface IXmlizable
{
}
