package com.dorratra.util.xmlserialization;

/**
 * A class object implementing this interface facilitates simplified XML
 * serialization. When a Writer attempts to write XML fields pointing to
 * objects implementing this interface, it will simply record the type and the
 * UID of the referenced object instead of the object itself.
 * <p>
 * The provided UID must be immutable. It is expected that one could change the
 * contents of an object, but that cannot alter the UID. Otherwise consistency
 * of XML content will not be properly preserved.
 */
public interface IXmlReferenceable
{
	/**
	 * Returns a UID associated with this object. This UID must be immutable (i.e.
	 * once this method starts returned one value, it must always return the same
	 * value).
	 */
	public String getXmlReferenceUID();
}
