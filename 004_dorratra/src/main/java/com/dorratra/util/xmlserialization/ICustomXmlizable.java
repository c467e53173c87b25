package com.dorratra.util.xmlserialization;

/**
 * A class that must do custom serialization implements this interface. Writers
 * will consider this class to be IXmlizable and will dispatch its
 * serialization to {@link #writeXML(IXmlWriter)}.
 */
public interface ICustomXmlizable extends IXmlizable
{
	/**
	 * Must open and close its own elements in matching pairs, because the writer checks the
	 * balance when it is closed.
	 */
	void writeXML(IXmlWriter writer) throws XmlException;
}
