package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * TopNFilter declares a list of TopNFilterElement that qualify the constraints of the TopN entity filter. If present, the TopNFilter
 * constrains the scope of the TopN computation to only those elements of the entity that are declared in the IncludeList and not
 * declared within the ExcludeList. If absent the TopN computation will compute according to its general scope.
 * <p>
 * <p>Java class for TopNFilterType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="TopNFilterType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="IncludeList" type="{}IncludeListType"/>
 *         &lt;element name="ExcludeList" type="{}ExcludeListType"/>
 *       &lt;/sequence>
 *       &lt;attribute name="IsActive" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="IsTop" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="FilterSize" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TopNFilterType", propOrder = {
        "includeList",
        "excludeList"
})
public class TopNFilterType {

    // Both lists are required and written in the order IncludeList then ExcludeList; either may
    // still be null in memory.
    @XmlElement(name = "IncludeList", required = true)
    protected IncludeListType includeList;
    @XmlElement(name = "ExcludeList", required = true)
    protected ExcludeListType excludeList;
    // Required attributes bound to primitives: when missing on input they read as false, false and
    // 0 with no error raised here.
    @XmlAttribute(name = "IsActive", required = true)
    protected boolean isActive;
    @XmlAttribute(name = "IsTop", required = true)
    protected boolean isTop;
    // Nothing limits the value; zero and negative sizes are stored as given.
    @XmlAttribute(name = "FilterSize", required = true)
    protected int filterSize;

    /**
     * @return possible object is
     * {@link IncludeListType }
     */
    public IncludeListType getIncludeList() {
        return includeList;
    }

    /**
     * Sets the value of the includeList property.
     *
     * @param value allowed object is
     *              {@link IncludeListType }
     */
    public void setIncludeList(IncludeListType value) {
        this.includeList = value;
    }

    /**
     * @return possible object is
     * {@link ExcludeListType }
     */
    public ExcludeListType getExcludeList() {
        return excludeList;
    }

    /**
     * Sets the value of the excludeList property.
     *
     * @param value allowed object is
     *              {@link ExcludeListType }
     */
    public void setExcludeList(ExcludeListType value) {
        this.excludeList = value;
    }

    /**
     * Gets the value of the isActive property.
     */
    public boolean isIsActive() {
        return isActive;
    }

    /**
     * Sets the value of the isActive property.
     */
    public void setIsActive(boolean value) {
        this.isActive = value;
    }

    /**
     * Gets the value of the isTop property.
     */
    public boolean isIsTop() {
        return isTop;
    }

    /**
     * Sets the value of the isTop property.
     */
    public void setIsTop(boolean value) {
        this.isTop = value;
    }

    /**
     * Gets the value of the filterSize property.
     */
    public int getFilterSize() {
        return filterSize;
    }

    /**
     * Sets the value of the filterSize property.
     */
    public void setFilterSize(int value) {
        this.filterSize = value;
    }

    public boolean isSetIncludeList() {
        return (this.includeList != null);
    }

    public boolean isSetExcludeList() {
        return (this.excludeList != null);
    }


    // Always true since the primitive fields have no unset state, even when the attribute was
    // missing on input.
    public boolean isSetIsActive() {
        return true;
    }

    public boolean isSetIsTop() {
        return true;
    }

    public boolean isSetFilterSize() {
        return true;
    }

}
