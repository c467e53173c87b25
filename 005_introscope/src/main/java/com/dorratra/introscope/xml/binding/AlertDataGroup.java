package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for AlertDataGroup complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="AlertDataGroup">
 *   &lt;complexContent>
 *     &lt;extension base="DataGroupType">
 *       &lt;sequence>
 *         &lt;element name="AlertBase" type="BaseAlertType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlertDataGroup", propOrder = {
    "alertBase"
})
public class AlertDataGroup
    extends DataGroupType
{

    // The list holds BaseAlertType, so elements may be any of its subclasses known to the JAXB
    // context.
    @XmlElement(name = "AlertBase")
    protected List<BaseAlertType> alertBase;

    /**
     * Gets the value of the alertBase property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jaxb object.
     * This is why there is not a <CODE>set</CODE> method for the alertBase property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAlertBase().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BaseAlertType }
     *
     *
     */
    public List<BaseAlertType> getAlertBase() {
        // Created on demand; reading the list of an unset group leaves an empty list in place.
        if (alertBase == null) {
            alertBase = new ArrayList<BaseAlertType>();
        }
        return this.alertBase;
    }

    /**
	 * Returns true if alertBase is set.
	 */
public boolean isSetAlertBase() {
        // An empty list reads as unset.
        return ((this.alertBase!= null)&&(!this.alertBase.isEmpty()));
    }

    /**
	 * Unset require variable alertBase
	 */
public void unsetAlertBase() {
        // After unsetting, getAlertBase returns a fresh empty list, not the one handed out before.
        this.alertBase = null;
    }

}
