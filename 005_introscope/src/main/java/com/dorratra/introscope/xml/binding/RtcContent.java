package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Bound in the ITS namespace; Rtc is listed so JAXB includes that subclass in the context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rtc.content", namespace = "http://www.w3.org/2005/11/its", propOrder = { "rt" })
@XmlSeeAlso({ Rtc.class })
public class RtcContent {

	// Required in the schema, yet the list may be empty on objects built in code.
	@XmlElement(namespace = "http://www.w3.org/2005/11/its", required = true)
	protected List<Rt> rt;

	/**
	 * Gets the value of the rt property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the rt property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRt().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Rt }
	 * 
	 * 
	 */
	public List<Rt> getRt() {
		// Lazy creation means getRt never returns null and callers work on the live list.
		if (rt == null) {
			rt = new ArrayList<Rt>();
		}
		return this.rt;
	}

	/**
	 * Returns true if the rt list exists and is not empty.
	 * 
	 * @see #getRt()
	 */
	public boolean isSetRt() {
		// An empty list and a null field both report unset.
		return ((this.rt != null) && (!this.rt.isEmpty()));
	}

	/**
	 * Unsets the rt property.
	 */
	public void unsetRt() {
		this.rt = null;
	}

}
