package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for BTType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="BTType">
 *   &lt;complexContent>
 *     &lt;extension base="EntityType">
 *       &lt;sequence>
 *         &lt;element name="BSID" type="BSIDType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "BTType", propOrder = { "bsid" } )
public class BTType extends EntityType
{

    // Required in the schema but nullable in Java; isSetBSID tells whether it was supplied.
    @XmlElement(name = "BSID", required = true)
    protected BSIDType bsid;

    /**
     * Gets the value of the bsid property.
     * 
     * @return possible object is {@link BSIDType }
     * 
     */
    public BSIDType getBSID()
    {
        return bsid;
    }

    /**
     * Sets the value of the bsid property.
     * 
     * @param value
     *            allowed object is {@link BSIDType }
     * 
     */
    public void setBSID(BSIDType value)
    {
        this.bsid = value;
    }

    /**
     * Returns true if bsid is set.
     */
    public boolean isSetBSID()
    {
        // True for any non-null BSIDType, whatever it contains.
        return ( this.bsid != null );
    }

}
