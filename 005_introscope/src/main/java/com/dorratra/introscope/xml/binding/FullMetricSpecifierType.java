package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FullMetricSpecifierType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FullMetricSpecifierType", propOrder = {
    "fullMetricSpecifierEntry"
})
public class FullMetricSpecifierType {

    // Entries keep document order; JAXB fills this field directly on unmarshal, so it stays null
    // when the document has no FullMetricSpecifierEntry elements.
    @XmlElement(name = "FullMetricSpecifierEntry")
    protected List<FullMetricSpecifierEntryType> fullMetricSpecifierEntry;

    /**
     * Gets the value of the fullMetricSpecifierEntry property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fullMetricSpecifierEntry property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFullMetricSpecifierEntry().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FullMetricSpecifierEntryType }
     * 
     * 
     */
    public List<FullMetricSpecifierEntryType> getFullMetricSpecifierEntry() {
        // Lazy creation lets callers add entries without a null check, but it also means calling
        // the getter creates an empty list on an object that had none.
        if (fullMetricSpecifierEntry == null) {
            fullMetricSpecifierEntry = new ArrayList<FullMetricSpecifierEntryType>();
        }
        return this.fullMetricSpecifierEntry;
    }

    /**
     * Returns true if fullMetricSpecifierEntry is set.
     * 
     */
    public boolean isSetFullMetricSpecifierEntry() {
        // An empty list counts as unset, so an absent element and an element list with no entries
        // look the same to callers.
        return ((this.fullMetricSpecifierEntry!= null)&&(!this.fullMetricSpecifierEntry.isEmpty()));
    }

    // Setting the field back to null, rather than clearing it, drops any list reference a caller
    // still holds from the getter.
    public void unsetFullMetricSpecifierEntry() {
        this.fullMetricSpecifierEntry = null;
    }

}
