package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for ActionIDListType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ActionIDListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ActionID" type="ActionIDType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionIDListType", propOrder = { "actionID" })
@XmlSeeAlso({ CautionActionListType.class, DangerActionListType.class })
public class ActionIDListType
{
    // Subclasses CautionActionListType and DangerActionListType inherit this list; @XmlSeeAlso
    // makes JAXB aware of them.
    @XmlElement(name = "ActionID")
    protected List< ActionIDType > actionID;

    /**
     * Gets the value of the actionID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the actionID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getActionID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ActionIDType }
     * 
     * 
     */
    public List< ActionIDType > getActionID()
    {
        // Creates the list on demand, so callers can add items without a null check.
        if(actionID == null)
        {
            actionID = new ArrayList< ActionIDType >();
        }
        return this.actionID;
    }

    /**
     * Returns true if actionID is set.
     */
    public boolean isSetActionID()
    {
        // False both for null and for an empty list.
        return ( ( this.actionID != null ) && ( !this.actionID.isEmpty() ) );
    }

    /**
     * Unset require variable actionID
     */
    public void unsetActionID()
    {
        // Resetting to null means any reference obtained earlier from getActionID no longer
        // reaches this object.
        this.actionID = null;
    }

}
