package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for ActionDataGroup complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ActionDataGroup">
 *   &lt;complexContent>
 *     &lt;extension base="DataGroupType">
 *       &lt;sequence>
 *         &lt;element name="Action" type="ActionType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionDataGroup", propOrder = {
    "action"
})
public class ActionDataGroup
    extends DataGroupType
{

    // Null until first accessed or unmarshalled; the schema asks for at least one Action, but
    // nothing here enforces that.
    @XmlElement(name = "Action")
    protected List<ActionType> action;

    /**
     * Gets the value of the action property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jaxb object.
     * This is why there is not a <CODE>set</CODE> method for the action property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAction().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ActionType }
     *
     *
     */
    public List<ActionType> getAction() {
        // Lazily creates the list, so getAction never returns null; isSetAction stays false until
        // an item is added.
        if (action == null) {
            action = new ArrayList<ActionType>();
        }
        return this.action;
    }

    /**
	 * Returns true if action is set.
	 */
public boolean isSetAction() {
        // An empty list counts as unset, so an empty list and a null one look the same to callers.
        return ((this.action!= null)&&(!this.action.isEmpty()));
    }

    /**
	 * Unset require variable action
	 */
public void unsetAction() {
        // Drops the list entirely; a later getAction builds a new empty one, and any list a caller
        // still holds is detached.
        this.action = null;
    }

}
