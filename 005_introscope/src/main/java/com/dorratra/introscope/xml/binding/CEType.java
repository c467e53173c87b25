/*
 * An entity element extended with one required BTID child holding a BTIDType. The accessors use
 * the upper-case BTID spelling while the field stays lower-case, and isSetBTID reports whether
 * that field is still null.
 */
package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CEType", propOrder = {
    "btid"
})
public class CEType
    extends EntityType
{

    @XmlElement(name = "BTID", required = true)
    protected BTIDType btid;

    public BTIDType getBTID() {
        return btid;
    }

    public void setBTID(BTIDType value) {
        this.btid = value;
    }

    public boolean isSetBTID() {
        return (this.btid!= null);
    }

}
