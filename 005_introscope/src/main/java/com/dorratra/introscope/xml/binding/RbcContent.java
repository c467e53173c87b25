package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Bound in the ITS namespace rather than the package default; Rbc is listed so JAXB knows the
 * subclass when building the context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rbc.content", namespace = "http://www.w3.org/2005/11/its", propOrder = { "rb" })
@XmlSeeAlso({ Rbc.class })
public class RbcContent {

	// Required in the schema, yet the list may be empty or null on an object built in code.
	@XmlElement(namespace = "http://www.w3.org/2005/11/its", required = true)
	protected List<Rb> rb;

	/**
	 * Gets the value of the rb property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the rb property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRb().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Rb }
	 * 
	 * 
	 */
	public List<Rb> getRb() {
		// Lazy creation means getRb never returns null and callers add items straight to the live
		// list.
		if (rb == null) {
			rb = new ArrayList<Rb>();
		}
		return this.rb;
	}

	/**
	 * Returns true if the rb list exists and is not empty.
	 * 
	 * @see #getRb()
	 */
	public boolean isSetRb() {
		return ((this.rb != null) && (!this.rb.isEmpty()));
	}

	/**
	 * Unsets the rb property.
	 */
	public void unsetRb() {
		this.rb = null;
	}

}
