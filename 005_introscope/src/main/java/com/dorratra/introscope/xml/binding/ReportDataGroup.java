package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds SmartReportTemplate entries to the elements inherited from DataGroupType; inherited
 * elements are written before these.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportDataGroup", propOrder = { "smartReportTemplate" })
public class ReportDataGroup extends DataGroupType {

	@XmlElement(name = "SmartReportTemplate")
	protected List<SmartReportTemplateType> smartReportTemplate;

	/**
	 * Gets the value of the smartReportTemplate property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the smartReportTemplate property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSmartReportTemplate().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link SmartReportTemplateType }
	 * 
	 * 
	 */
	public List<SmartReportTemplateType> getSmartReportTemplate() {
		// The list is created on first access, so after this call the field is never null.
		if (smartReportTemplate == null) {
			smartReportTemplate = new ArrayList<SmartReportTemplateType>();
		}
		return this.smartReportTemplate;
	}

	/**
	 * Returns true if the smartReportTemplate list exists and is not empty.
	 * 
	 * @see #getSmartReportTemplate()
	 */
	public boolean isSetSmartReportTemplate() {
		// An empty list and a null field both report unset.
		return ((this.smartReportTemplate != null)
				&& (!this.smartReportTemplate.isEmpty()));
	}

	/**
	 * Unsets the smartReportTemplate property.
	 */
	public void unsetSmartReportTemplate() {
		this.smartReportTemplate = null;
	}

}
