/*
 * A wrapper with a single optional SystemLogType child element. The field is null when the element
 * is absent, and isSetSystemLogType reports exactly that null check.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CollatingTypeType", propOrder = {
    "systemLogType"
})
public class CollatingTypeType {

    // This is not marked required, so documents may omit it.
    @XmlElement(name = "SystemLogType")
    protected SystemLogType systemLogType;

    public SystemLogType getSystemLogType() {
        return systemLogType;
    }

    public void setSystemLogType(SystemLogType value) {
        this.systemLogType = value;
    }

    public boolean isSetSystemLogType() {
        return (this.systemLogType!= null);
    }

}
