package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A data group holding any number of entities.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityDataGroup", propOrder = {
    "entity"
})
public class EntityDataGroup
    extends DataGroupType
{

    @XmlElement(name = "Entity")
    protected List<EntityType> entity;

    /**
     * Gets the value of the entity property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the entity property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEntity().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link EntityType }
     * 
     * 
     */
    public List<EntityType> getEntity() {
        // Lazily created so that callers can add through the getter.
        if (entity == null) {
            entity = new ArrayList<EntityType>();
        }
        return this.entity;
    }

    /**
     * Returns true if entity is set.
     * 
     */
    public boolean isSetEntity() {
        // An empty list counts as unset, so no Entity element is expected for it.
        return ((this.entity!= null)&&(!this.entity.isEmpty()));
    }

    /**
     * unset entity.
     * 
     */
    public void unsetEntity() {
        this.entity = null;
    }

}
