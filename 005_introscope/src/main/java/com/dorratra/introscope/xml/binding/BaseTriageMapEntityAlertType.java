/*
 * Extends the triage map alert settings with a required entity identifier element and an optional
 * sendOverallStatus XML attribute. The attribute is held as a Boolean so that its absence can be
 * tracked. The getter maps null to false, while isSet and unset expose and clear the null state,
 * so a marshalled object with null leaves the attribute out.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseTriageMapEntityAlertType", propOrder = {
    "entityID"
})
@XmlSeeAlso({
    TriageMapAlertType.class,
    TriageMapSummaryAlertType.class
})
public class BaseTriageMapEntityAlertType
    extends BaseTriageMapAlertType
{

    @XmlElement(name = "EntityID", required = true)
    protected EntityIDType entityID;
    // No name is given, so the attribute takes the field name sendOverallStatus.
    @XmlAttribute
    protected Boolean sendOverallStatus;

    public EntityIDType getEntityID() {
        return entityID;
    }

    public void setEntityID(EntityIDType value) {
        this.entityID = value;
    }

    public boolean isSetEntityID() {
        return (this.entityID!= null);
    }

    // An absent sendOverallStatus reads as false.
    public boolean isSendOverallStatus() {
        if (sendOverallStatus == null) {
            return false;
        } else {
            return sendOverallStatus;
        }
    }

    // The value is autoboxed into the Boolean field, so after any call the attribute counts as
    // set, even when it is set to false.
    public void setSendOverallStatus(boolean value) {
        this.sendOverallStatus = value;
    }

    public boolean isSetSendOverallStatus() {
        return (this.sendOverallStatus!= null);
    }

    public void unsetSendOverallStatus() {
        this.sendOverallStatus = null;
    }

}
