/*
 * Serializes objects as XML text onto a java.io.Writer, writing tags as it goes. startElement
 * writes "<name" but holds back ">" so that attributes collected in a buffer can be emitted when
 * the next startElement, writeText or endElement closes the opening tag. endElement pops a stack
 * of open names and writes "/>" for an element with no content, or a closing tag otherwise.
 * writeElement sends null to the text NULL, ICustomXmlizable objects to their own writeXML, and
 * everything else to reflection, which recurses through arrays, lists, references and nested
 * objects. close only checks that no element is still open.
 */
package com.dorratra.util.xmlserialization;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Stack;

/**
 * A writer of XML file structure. Proper use of this writer requires that every
 * call to {@link #startElement(String)} is matched by a call to
 * {@link #endElement()}, and that writeAttribute calls follow the startElement
 * call of the element they belong to.
 * <p>
 * Also refer to {@link IXmlizable} and {@link IXmlWriter}.
 */
public class XmlWriter implements IXmlWriter
{

	private Writer writer;
	/**
	 * Names of open elements, innermost on top; endElement pops one per call and close requires it
	 * to be empty.
	 */
	private Stack stack;
	/**
	 * Attributes of the pending opening tag; created on first use and emptied after each flush,
	 * then reused.
	 */
	private StringBuffer attrs;
	/**
	 * One flag shared by all levels; true from a startElement until content, a child or attributes
	 * are written, and it selects "/>" over a closing tag.
	 */
	private boolean empty;
	/**
	 * False while "<name" has been written but its ">" has not.
	 */
	private boolean closed;

	public XmlWriter(Writer writer)
	{
		// Starting as closed keeps the first startElement from writing a stray ">".
		super();
		this.writer = writer;
		this.closed = true;
		this.stack = new Stack();
	}

	public void startElement(String name) throws XmlException
	{
		try
		{
			// The parent's tag has to be finished with ">" before the child's "<"; empty is set
			// only afterwards because flushing attributes clears it.
			closeOpeningTag();
			closed = false;
			writer.write("<");
			writer.write(name);
			stack.add(name);
			empty = true;
		}
		catch (IOException ioe)
		{
			throw new XmlException(ioe);
		}
	}

	public void writeElement(String name, IXmlizable element)
			throws XmlException
	{
		startElement(name);
		writeElement(element);
		endElement();
	}

	public void writeElement(IXmlizable element) throws XmlException
	{
		// A null element becomes the text NULL with no wrapping element.
		if (element == null)
		{
			// element is null
			writeText("NULL");
		}
		else if (element instanceof ICustomXmlizable)
		{
			((ICustomXmlizable) element).writeXML(this);
		}
		else
		{
			// write element using reflection
			writeJavaObjectByReflection(element);
		}
	}

	/**
	 * For a field fCount of type int holding 3, the output is <Object Type="..."><Field
	 * Name="Count" Type="int"><Value>3</Value></Field></Object>.
	 */
	private void writeJavaObjectByReflection(Object obj) throws XmlException
	{
		try
		{
			startElement("Object");
			writeAttribute("Type", obj.getClass().getName());
			// write reference UID if available
			if (obj instanceof IXmlReferenceable)
			{
				writeAttribute("UID",
						((IXmlReferenceable) obj).getXmlReferenceUID());
			}

			// Walks from the runtime class up to, but not including, java.lang.Object, so
			// inherited fields follow the subclass's own fields.
			for (Class objClass = obj.getClass(); !objClass
					.equals(objectClass == null ? (objectClass = classForName("java.lang.Object"))
							: objectClass); objClass = objClass.getSuperclass())
			{
				Field[] fields = objClass.getDeclaredFields();
				for (int i = 0; i < fields.length; i++)
				{
					Field f = fields[i];
					int modifier = f.getModifiers();
					// Static and transient fields are left out of the output.
					if (Modifier.isTransient(modifier)
							|| Modifier.isStatic(modifier))
					{
						continue;
					}

					// Needed so that private fields can be read.
					f.setAccessible(true);
					startElement("Field");
					Class fieldClass = f.getType();
					writeAttribute("Name", stripFieldNamePrefix(f.getName()));
					writeAttribute("Type", fieldClass.getName());

					startElement("Value");

					// The Number test matches fields declared as Number, any of its subclasses, or
					// a supertype of Number such as Object.
					if (fieldClass.isPrimitive() == true
							|| (numberClass == null ? (numberClass = classForName("java.lang.Number"))
									: numberClass).isAssignableFrom(fieldClass)
							|| fieldClass.isAssignableFrom(numberClass)
							|| fieldClass
									.equals(stringClass == null ? (stringClass = classForName("java.lang.String"))
											: stringClass))
					{
						// simple value, just insert toString
						Object val = f.get(obj);
						// A null value and the string "NULL" give the same text.
						writeText(val == null ? "NULL" : val.toString());
					}
					else if (fieldClass.isArray())
					{
						Object arr = f.get(obj);
						if (arr == null)
						{
							// array is null
							writeText("NULL");
						}
						else
						{
							// The Length attribute comes before the items, because attributes must
							// be buffered before the opening tag is flushed.
							startElement("Array");

							int arrLen = Array.getLength(arr);
							writeAttribute("Length", arrLen);

							for (int j = 0; j < arrLen; j++)
							{
								// Elements are written as simple values, custom serialization or
								// by reflection, depending on their type.
								writeItem(Array.get(arr, j));
							}

							endElement(); // Array
						}
					}
					else if ((listClass == null ? (listClass = classForName("java.util.List"))
							: listClass).isAssignableFrom(fieldClass))
					{
						// Read with get(j) by index, in list order.
						List list = (List) f.get(obj);
						if (list == null)
						{
							// list is null
							writeText("NULL");
						}
						else
						{
							startElement("List");

							int arrLen = list.size();
							writeAttribute("Length", arrLen);

							for (int j = 0; j < arrLen; j++)
							{
								writeItem(list.get(j));
							}

							endElement(); // List
						}
					}
					else if ((xmlReferenceableClass == null ? (xmlReferenceableClass = classForName("com.dorratra.util.xmlserialization.IXmlReferenceable"))
							: xmlReferenceableClass)
							.isAssignableFrom(fieldClass))
					{
						// Writes only the target's type and UID, not its fields, so cycles through
						// referenceable objects do not recurse.
						writeElementReference((IXmlReferenceable) f.get(obj));
					}
					else if ((xmlizableClass == null ? (xmlizableClass = classForName("com.dorratra.util.xmlserialization.IXmlizable"))
							: xmlizableClass).isAssignableFrom(fieldClass))
					{
						writeElement((IXmlizable) f.get(obj));
					}
					else
					{
						// Any other field type stops serialization with an exception; tags already
						// written stay in the Writer.
						throw new XmlException(new StringBuffer().append(
								"Type ").append(fieldClass.getName()).append(
								" is not supported by XMLWriter."
										+ " Either the declaring Class ")
								.append(obj.getClass().getName()).append(
										" must implement ICustomXmlizable"
												+ " interface, or the Field ")
								.append(f.getName()).append(
										" must implement IXmlizable interface.")
								.toString());
					}

					// These two calls match the Value and Field elements started above.
					endElement(); // Value
					endElement(); // Field
				}
			}

			endElement(); // Object
		}
		catch (IllegalAccessException e)
		{
			throw new XmlException(e);
		}
	}

	/**
	 * Numbers, strings, booleans, characters and null each get their own Value element; objects
	 * that are not IXmlizable are still written by reflection.
	 */
	private void writeItem(Object item) throws XmlException
	{
		if (item == null || item instanceof Number || item instanceof String
				|| item instanceof Boolean || item instanceof Character)
		{
			startElement("Value");
			writeText(item == null ? "NULL" : item.toString());
			endElement(); // Value
		}
		else if (item instanceof IXmlizable)
		{
			writeElement((IXmlizable) item);
		}
		else
		{
			writeJavaObjectByReflection(item);
		}
	}

	/**
	 * Removes one leading "f", so fName becomes Name, and flag becomes lag too.
	 */
	private String stripFieldNamePrefix(String fieldName)
	{
		if (fieldName == null)
		{
			return null;
		}
		else if (fieldName.startsWith("f"))
		{
			return fieldName.substring("f".length());
		}

		return fieldName;
	}

	public void writeElementReference(String name, IXmlReferenceable element)
			throws XmlException
	{
		startElement(name);
		writeElementReference(element);
		endElement();
	}

	public void writeElementReference(IXmlReferenceable element)
			throws XmlException
	{
		// A null reference becomes the text NULL.
		if (element == null)
		{
			// element is null
			writeText("NULL");
		}
		else
		{
			startElement("Reference");
			writeAttribute("TargetType", element.getClass().getName());
			writeAttribute("TargetUID", element.getXmlReferenceUID());
			endElement();
		}
	}

	/**
	 * Only buffers the attribute; it reaches the Writer with the next opening tag that is closed,
	 * so it must follow its startElement before any text or child. A null value gives null from
	 * escapeXml, which StringBuffer appends as "null".
	 */
	public void writeAttribute(String name, String value) throws XmlException
	{
		if (attrs == null)
		{
			attrs = new StringBuffer();
		}
		attrs.append(" ");
		attrs.append(name);
		attrs.append("=\"");
		attrs.append(escapeXml(value));
		attrs.append("\"");
	}

	public void writeAttribute(String name, long value) throws XmlException
	{
		writeAttribute(name, Long.toString(value));
	}

	public void writeAttribute(String name, int value) throws XmlException
	{
		writeAttribute(name, Integer.toString(value));
	}

	public void writeAttribute(String name, short value) throws XmlException
	{
		writeAttribute(name, Short.toString(value));
	}

	public void writeAttribute(String name, byte value) throws XmlException
	{
		writeAttribute(name, Byte.toString(value));
	}

	public void writeAttribute(String name, boolean value) throws XmlException
	{
		writeAttribute(name, Boolean.toString(value));
	}

	public void writeAttribute(String name, float value) throws XmlException
	{
		writeAttribute(name, Float.toString(value));
	}

	public void writeAttribute(String name, double value) throws XmlException
	{
		writeAttribute(name, Double.toString(value));
	}

	public void endElement() throws XmlException
	{
		try
		{
			if (stack.empty())
			{
				// More endElement calls than startElement calls.
				throw new XmlException(
						"Called endElement too many times. ");
			}

			String name = (String) stack.pop();
			if (name != null)
			{
				// No text or child was written, so the element collapses to <name attrs/>.
				if (empty)
				{
					writeAttributes();
					writer.write("/>");
				}
				else
				{
					writer.write("</");
					writer.write(name);
					writer.write(">");
				}
				empty = false;
				closed = true;
			}
		}
		catch (IOException ioe)
		{
			throw new XmlException(ioe);
		}
	}

	/**
	 * The pending opening tag is closed first so the text falls inside the element.
	 */
	public void writeText(String text) throws XmlException
	{
		try
		{
			closeOpeningTag();
			empty = false;
			writer.write(escapeXml(text));
		}
		catch (IOException ioe)
		{
			throw new XmlException(ioe);
		}
	}

	/**
	 * Does not close the underlying Writer; the error message names the innermost unclosed
	 * element.
	 */
	public void close() throws XmlException
	{
		if (!stack.empty())
		{
			throw new XmlException(new StringBuffer().append(
					"Tags are not all closed. Possibly, ").append(stack.pop())
					.append(" is unclosed. ").toString());
		}
	}

	private void closeOpeningTag() throws IOException
	{
		if (!closed)
		{
			writeAttributes();
			closed = true;
			writer.write(">");
		}
	}

	private void writeAttributes() throws IOException
	{
		if (attrs != null)
		{
			writer.write(attrs.toString());
			// Emptied rather than dropped so the next tag's attributes start fresh.
			attrs.setLength(0);
			empty = false;
		}
	}

	/**
	 * Replaces the five XML special characters, e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;;
	 * null passes through as null.
	 */
	private static String escapeXml(String s)
	{
		if (s == null)
		{
			return null;
		}

		StringBuffer buff = new StringBuffer(s.length());
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			switch (chars[i])
			{
			case '&':
				buff.append("&amp;");
				break;
			case '<':
				buff.append("&lt;");
				break;
			case '>':
				buff.append("&gt;");
				break;
			case '"':
				buff.append("&quot;");
				break;
			case '\'':
				buff.append("&apos;");
				break;
			default:
				buff.append(chars[i]);
			}
		}
		return buff.toString();
	}

	/*
	 * lazily resolved class lookups
	 */
	static Class objectClass;
	/**
	 * These Class objects are cached on first use by the reflection code.
	 */
	static Class numberClass;
	static Class stringClass;
	static Class listClass;
	static Class xmlReferenceableClass;
	static Class xmlizableClass;

	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			// A missing core class is raised as an Error holding the original exception as its
			// cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError()
					.initCause(e);
		}
	}
}
