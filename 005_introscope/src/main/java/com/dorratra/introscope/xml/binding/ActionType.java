package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for ActionType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ActionType">
 *   &lt;complexContent>
 *     &lt;extension base="ElementType">
 *       &lt;sequence>
 *         &lt;element name="ActionName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ConcreteClassData" type="Any" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionType", propOrder = {
    "actionName",
    "concreteClassData"
})
public class ActionType
    extends ElementType
{

    // Marked required in the schema, but it may still be null after unmarshalling input that omits
    // it; isSetActionName tells these apart.
    @XmlElement(name = "ActionName", required = true)
    protected String actionName;
    // Declared as Object because the schema type is open; its runtime class depends on how the
    // context was built and what content was read.
    @XmlElement(name = "ConcreteClassData")
    protected Object concreteClassData;

    /**
     * Gets the value of the actionName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getActionName() {
        return actionName;
    }

    /**
     * Sets the value of the actionName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setActionName(String value) {
        this.actionName = value;
    }

    /**
	 * Returns true if actionName is set.
	 */
public boolean isSetActionName() {
        // Only a null check; an empty string counts as set.
        return (this.actionName!= null);
    }

    /**
     * Gets the value of the concreteClassData property.
     *
     * @return
     *     possible object is
     *     {@link Object }
     *
     */
    public Object getConcreteClassData() {
        return concreteClassData;
    }

    /**
     * Sets the value of the concreteClassData property.
     *
     * @param value
     *     allowed object is
     *     {@link Object }
     *
     */
    public void setConcreteClassData(Object value) {
        this.concreteClassData = value;
    }

    /**
	 * Returns true if concreteClassData is set.
	 */
public boolean isSetConcreteClassData() {
        // True for any non-null content, whatever its type.
        return (this.concreteClassData!= null);
    }

}
