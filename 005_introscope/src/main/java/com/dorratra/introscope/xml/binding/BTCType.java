package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for BTCType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="BTCType">
 *   &lt;complexContent>
 *     &lt;extension base="EntityType">
 *       &lt;sequence>
 *         &lt;element name="BTID" type="BTIDType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "BTCType", propOrder = { "btid" } )
public class BTCType extends EntityType
{

    // Required in the schema but may be null after reading; check isSetBTID before use.
    @XmlElement(name = "BTID", required = true)
    protected BTIDType btid;

    /**
     * Gets the value of the btid property.
     * 
     * @return possible object is {@link BTIDType }
     * 
     */
    public BTIDType getBTID()
    {
        return btid;
    }

    /**
     * Sets the value of the btid property.
     * 
     * @param value
     *            allowed object is {@link BTIDType }
     * 
     */
    public void setBTID(BTIDType value)
    {
        this.btid = value;
    }

    /**
     * Returns true if btid is set.
     */
    public boolean isSetBTID()
    {
        // Reports only whether a BTIDType object is present, not its content.
        return ( this.btid != null );
    }

}
