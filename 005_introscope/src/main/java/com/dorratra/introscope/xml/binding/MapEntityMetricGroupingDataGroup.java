package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MapEntityMetricGroupingDataGroup complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MapEntityMetricGroupingDataGroup", propOrder = {
    "mapEntityMetricGrouping"
})
public class MapEntityMetricGroupingDataGroup
    extends DataGroupType
{

    // Each MapEntityMetricGrouping element becomes one entry in document order; the field stays
    // null when there are none.
    @XmlElement(name = "MapEntityMetricGrouping")
    protected List<MapEntityMetricGroupingType> mapEntityMetricGrouping;

    /**
     * Gets the value of the mapEntityMetricGrouping property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mapEntityMetricGrouping property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMapEntityMetricGrouping().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MapEntityMetricGroupingType }
     * 
     * 
     */
    public List<MapEntityMetricGroupingType> getMapEntityMetricGrouping() {
        // Lazy creation lets callers add groupings without a null check.
        if (mapEntityMetricGrouping == null) {
            mapEntityMetricGrouping = new ArrayList<MapEntityMetricGroupingType>();
        }
        return this.mapEntityMetricGrouping;
    }

    /**
     * Returns true if mapEntityMetricGrouping is set.
     * 
     */
    public boolean isSetMapEntityMetricGrouping() {
        // An empty list is reported as unset, the same as a missing one.
        return ((this.mapEntityMetricGrouping!= null)&&(!this.mapEntityMetricGrouping.isEmpty()));
    }

    public void unsetMapEntityMetricGrouping() {
        // Any list reference already returned by the getter is detached, not cleared.
        this.mapEntityMetricGrouping = null;
    }

}
