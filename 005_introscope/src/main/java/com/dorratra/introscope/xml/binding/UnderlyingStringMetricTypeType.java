/*
 * Maps the XML type naming the kind of string metric underneath, holding two optional elements,
 * individual events and collating, that JAXB binds straight to the fields.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * IndividualEventsType is written before CollatingType. Either may be null, in which case its
 * isSet method returns false and the element is left out of the output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UnderlyingStringMetricTypeType", propOrder = {"individualEventsType", "collatingType"})
public class UnderlyingStringMetricTypeType {
    @XmlElement(name="IndividualEventsType")
    protected IndividualEventsTypeType individualEventsType;
    @XmlElement(name="CollatingType")
    protected CollatingTypeType collatingType;

    public IndividualEventsTypeType getIndividualEventsType() {
        return this.individualEventsType;
    }

    public void setIndividualEventsType(IndividualEventsTypeType value) {
        this.individualEventsType = value;
    }

    public boolean isSetIndividualEventsType() {
        return this.individualEventsType != null;
    }

    public CollatingTypeType getCollatingType() {
        return this.collatingType;
    }

    public void setCollatingType(CollatingTypeType value) {
        this.collatingType = value;
    }

    public boolean isSetCollatingType() {
        return this.collatingType != null;
    }
}
