package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element holding any number of Parameter children in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "parameter" })
@XmlRootElement(name = "ParameterList")
public class ParameterList {

	@XmlElement(name = "Parameter")
	protected List<Parameter> parameter;

	/**
	 * Gets the value of the parameter property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the parameter property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getParameter().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Parameter
	 * }
	 * 
	 * 
	 */
	public List<Parameter> getParameter() {
		// Created lazily, so callers always get a list to add to; after this call the field is
		// non-null even if nothing is added.
		if (parameter == null) {
			parameter = new ArrayList<Parameter>();
		}
		return this.parameter;
	}

	/**
	 * Returns true if the parameter list exists and is not empty.
	 * 
	 * @see #getParameter()
	 */
	public boolean isSetParameter() {
		// An empty list counts as unset, so an empty list and a null field both marshal with no
		// Parameter elements.
		return ((this.parameter != null) && (!this.parameter.isEmpty()));
	}

	/**
	 * Unsets the parameter property.
	 */
	public void unsetParameter() {
		this.parameter = null;
	}

}
