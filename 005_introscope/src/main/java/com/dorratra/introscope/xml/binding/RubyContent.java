package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Mixed child elements keep their document order in one list rather than in separate typed lists.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ruby.content", namespace = "http://www.w3.org/2005/11/its", propOrder = { "content" })
@XmlSeeAlso({ Ruby.class })
public class RubyContent {

	// Each reference maps an element name in the ITS namespace to its class, so JAXB can tell
	// which type to create for each child in the shared list.
	@XmlElementRefs({
			// The list is typed as Object, so the compiler cannot stop a caller adding an instance
			// of a class other than these five.
			@XmlElementRef(name = "rtc", namespace = "http://www.w3.org/2005/11/its", type = Rtc.class),
			@XmlElementRef(name = "rt", namespace = "http://www.w3.org/2005/11/its", type = Rt.class),
			@XmlElementRef(name = "rp", namespace = "http://www.w3.org/2005/11/its", type = Rp.class),
			@XmlElementRef(name = "rbc", namespace = "http://www.w3.org/2005/11/its", type = Rbc.class),
			@XmlElementRef(name = "rb", namespace = "http://www.w3.org/2005/11/its", type = Rb.class) })
	protected List<Object> content;

	/**
	 * Gets the value of the content property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the content property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getContent().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Rb }
	 * {@link Rt }
	 * {@link Rtc }
	 * {@link Rbc }
	 * {@link Rp }
	 * 
	 * 
	 */
	public List<Object> getContent() {
		// Lazy creation means getContent never returns null; with no isSet or unset method, the
		// list cannot be reset to null.
		if (content == null) {
			content = new ArrayList<Object>();
		}
		return this.content;
	}

}
