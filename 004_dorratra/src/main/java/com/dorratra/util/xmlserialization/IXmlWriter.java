package com.dorratra.util.xmlserialization;

/**
 * A wrapper of a writer of XML file structure. It encapsulates how serialized
 * objects are written, so that the responsibility of writing objects and types
 * is offloaded to the implemented class's serializing code.
 * <p>
 * Also refer to {@link IXmlizable}.
 */
public interface IXmlWriter
{

	/**
	 * Starts a new element. The element will be left open until endElement is
	 * called.
	 */
	void startElement(String name) throws XmlException;

	/**
	 * Ends an element (optional, may do nothing). Note that some writers will
	 * check to ensure that a particular element type was opened and closed
	 * enough times
	 */
	void endElement() throws XmlException;

	/**
	 * Starts a new element, marks it with specified name, writes the specified
	 * IXmlizable element, ends the element. Note that some writers will check to
	 * ensure that a particular element type was opened and closed enough times
	 */
	void writeElement(String name, IXmlizable element) throws XmlException;

	/**
	 * Writes the specified IXmlizable element. Note that some writers will check
	 * to ensure that a particular element type was opened and closed enough times
	 */
	void writeElement(IXmlizable element) throws XmlException;

	/**
	 * Starts a new element, marks it with specified name, writes the specified
	 * IXmlizable reference, ends the element. Note that some writers will check
	 * to ensure that a particular element type was opened and closed enough times
	 */
	void writeElementReference(String name, IXmlReferenceable element)
			throws XmlException;

	/**
	 * Writes the specified IXmlizable reference. Note that some writers will
	 * check to ensure that a particular element type was opened and closed enough
	 * times.
	 */
	void writeElementReference(IXmlReferenceable element) throws XmlException;

	/**
	 * Writes a text element.
	 */
	void writeText(String text) throws XmlException;

	/**
	 * Writes an attribute to the current element.
	 */
	void writeAttribute(String name, String value) throws XmlException;

	/**
	 * Writes an attribute to the current element.
	 */
	void writeAttribute(String name, long value) throws XmlException;

	/**
	 * Writes an attribute to the current element.
	 */
	void writeAttribute(String name, int value) throws XmlException;

	/**
	 * Writes an attribute to the current element.
	 */
	void writeAttribute(String name, short value) throws XmlException;

	/**
	 * Writes an attribute to the current element.
	 */
	void writeAttribute(String name, byte value) throws XmlException;

	/**
	 * Writes an attribute to the current element.
	 */
	void writeAttribute(String name, boolean value) throws XmlException;

	/**
	 * Writes an attribute to the current element.
	 */
	void writeAttribute(String name, float value) throws XmlException;

	/**
	 * Writes an attribute to the current element.
	 */
	void writeAttribute(String name, double value) throws XmlException;
}
