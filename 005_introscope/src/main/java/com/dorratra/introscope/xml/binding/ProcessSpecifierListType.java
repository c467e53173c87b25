package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper for any number of ProcessSpecifier entries kept in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessSpecifierListType", propOrder = { "processSpecifier" })
public class ProcessSpecifierListType {

	@XmlElement(name = "ProcessSpecifier")
	protected List<ProcessSpecifierType> processSpecifier;

	/**
	 * Gets the value of the processSpecifier property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the processSpecifier property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getProcessSpecifier().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ProcessSpecifierType }
	 * 
	 * 
	 */
	public List<ProcessSpecifierType> getProcessSpecifier() {
		// Lazy creation means getProcessSpecifier never returns null, and calling it turns a null
		// field into an empty list.
		if (processSpecifier == null) {
			processSpecifier = new ArrayList<ProcessSpecifierType>();
		}
		return this.processSpecifier;
	}

	/**
	 * Returns true if the processSpecifier list exists and is not empty.
	 * 
	 * @see #getProcessSpecifier()
	 */
	public boolean isSetProcessSpecifier() {
		// An empty list is treated the same as no list, so isSet is false for both.
		return ((this.processSpecifier != null)
				&& (!this.processSpecifier.isEmpty()));
	}

	/**
	 * Unsets the processSpecifier property.
	 */
	public void unsetProcessSpecifier() {
		this.processSpecifier = null;
	}

}
