package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for AlertType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="AlertType">
 *   &lt;complexContent>
 *     &lt;extension base="BaseAlertType">
 *       &lt;sequence>
 *         &lt;element name="MetricGroupingID" type="MetricGroupingIDType"/>
 *         &lt;element name="AlertCombineOperator" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="AlertCompareOperator" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="CautionTargetValue" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="CautionTargetRange" type="CautionTargetRangeType" minOccurs="0"/>
 *         &lt;element name="DangerTargetValue" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="DangerTargetRange" type="DangerTargetRangeType" minOccurs="0"/>
 *         &lt;element name="CautionMinNumPerPeriod" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="CautionAlertPeriod" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="DangerMinNumPerPeriod" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="DangerAlertPeriod" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Category" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlertType", propOrder = {
    "metricGroupingID",
    "alertCombineOperator",
    "alertCompareOperator",
    "cautionTargetValue",
    "cautionTargetRange",
    "dangerTargetValue",
    "dangerTargetRange",
    "cautionMinNumPerPeriod",
    "cautionAlertPeriod",
    "dangerMinNumPerPeriod",
    "dangerAlertPeriod"
})
public class AlertType
    extends BaseAlertType
{

    // Required in the schema but nullable here; isSetMetricGroupingID reports whether it was
    // supplied.
    @XmlElement(name = "MetricGroupingID", required = true)
    protected MetricGroupingIDType metricGroupingID;
    // Primitive int: when the element is absent it stays 0, and 0 is indistinguishable from an
    // explicit value.
    @XmlElement(name = "AlertCombineOperator")
    protected int alertCombineOperator;
    @XmlElement(name = "AlertCompareOperator")
    protected int alertCompareOperator;
    // Boxed Long because the element is optional; null means absent, unlike the primitive fields.
    @XmlElement(name = "CautionTargetValue")
    protected Long cautionTargetValue;
    // The caution limit may come as a single value or as a range; the class allows both to be set
    // or both to be null.
    @XmlElement(name = "CautionTargetRange")
    protected CautionTargetRangeType cautionTargetRange;
    // Optional like the caution value; null means not given.
    @XmlElement(name = "DangerTargetValue")
    protected Long dangerTargetValue;
    @XmlElement(name = "DangerTargetRange")
    protected DangerTargetRangeType dangerTargetRange;
    // The four per-period fields are primitive ints, so each defaults to 0 when missing.
    @XmlElement(name = "CautionMinNumPerPeriod")
    protected int cautionMinNumPerPeriod;
    @XmlElement(name = "CautionAlertPeriod")
    protected int cautionAlertPeriod;
    @XmlElement(name = "DangerMinNumPerPeriod")
    protected int dangerMinNumPerPeriod;
    @XmlElement(name = "DangerAlertPeriod")
    protected int dangerAlertPeriod;
    // Optional attribute; null when the XML omits Category.
    @XmlAttribute(name = "Category")
    protected String category;

    /**
     * Gets the value of the metricGroupingID property.
     *
     * @return
     *     possible object is
     *     {@link MetricGroupingIDType }
     *
     */
    public MetricGroupingIDType getMetricGroupingID() {
        return metricGroupingID;
    }

    /**
     * Sets the value of the metricGroupingID property.
     *
     * @param value
     *     allowed object is
     *     {@link MetricGroupingIDType }
     *
     */
    public void setMetricGroupingID(MetricGroupingIDType value) {
        this.metricGroupingID = value;
    }

    /**
	 * Returns true if metricGroupingID is set.
	 */
public boolean isSetMetricGroupingID() {
        return (this.metricGroupingID!= null);
    }

    /**
     * Gets the value of the alertCombineOperator property.
     *
     */
    public int getAlertCombineOperator() {
        return alertCombineOperator;
    }

    /**
     * Sets the value of the alertCombineOperator property.
     *
     */
    public void setAlertCombineOperator(int value) {
        this.alertCombineOperator = value;
    }

    /**
	 * Returns true if alertCombineOperator is set.
	 */
public boolean isSetAlertCombineOperator() {
        // Always true because a primitive int has no unset state; a missing element still reports
        // as set, with value 0.
        return true;
    }

    /**
     * Gets the value of the alertCompareOperator property.
     *
     */
    public int getAlertCompareOperator() {
        return alertCompareOperator;
    }

    /**
     * Sets the value of the alertCompareOperator property.
     *
     */
    public void setAlertCompareOperator(int value) {
        this.alertCompareOperator = value;
    }

    /**
	 * Returns true if alertCompareOperator is set.
	 */
public boolean isSetAlertCompareOperator() {
        // Always true for the same reason; the value is 0 when nothing was read.
        return true;
    }

    /**
     * Gets the value of the cautionTargetValue property.
     *
     * @return
     *     possible object is
     *     {@link Long }
     *
     */
    public Long getCautionTargetValue() {
        return cautionTargetValue;
    }

    /**
     * Sets the value of the cautionTargetValue property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setCautionTargetValue(Long value) {
        this.cautionTargetValue = value;
    }

    /**
	 * Returns true if cautionTargetValue is set.
	 */
public boolean isSetCautionTargetValue() {
        // Boxed field, so this check really does tell whether the value was supplied.
        return (this.cautionTargetValue!= null);
    }

    /**
     * Gets the value of the cautionTargetRange property.
     *
     * @return
     *     possible object is
     *     {@link CautionTargetRangeType }
     *
     */
    public CautionTargetRangeType getCautionTargetRange() {
        return cautionTargetRange;
    }

    /**
     * Sets the value of the cautionTargetRange property.
     *
     * @param value
     *     allowed object is
     *     {@link CautionTargetRangeType }
     *
     */
    public void setCautionTargetRange(CautionTargetRangeType value) {
        this.cautionTargetRange = value;
    }

    /**
	 * Returns true if cautionTargetRange is set.
	 */
public boolean isSetCautionTargetRange() {
        // True only when a range object is present; it does not look at the range's contents.
        return (this.cautionTargetRange!= null);
    }

    /**
     * Gets the value of the dangerTargetValue property.
     *
     * @return
     *     possible object is
     *     {@link Long }
     *
     */
    public Long getDangerTargetValue() {
        return dangerTargetValue;
    }

    /**
     * Sets the value of the dangerTargetValue property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setDangerTargetValue(Long value) {
        this.dangerTargetValue = value;
    }

    /**
	 * Returns true if dangerTargetValue is set.
	 */
public boolean isSetDangerTargetValue() {
        return (this.dangerTargetValue!= null);
    }

    /**
     * Gets the value of the dangerTargetRange property.
     *
     * @return
     *     possible object is
     *     {@link DangerTargetRangeType }
     *
     */
    public DangerTargetRangeType getDangerTargetRange() {
        return dangerTargetRange;
    }

    /**
     * Sets the value of the dangerTargetRange property.
     *
     * @param value
     *     allowed object is
     *     {@link DangerTargetRangeType }
     *
     */
    public void setDangerTargetRange(DangerTargetRangeType value) {
        this.dangerTargetRange = value;
    }

    /**
	 * Returns true if dangerTargetRange is set.
	 */
public boolean isSetDangerTargetRange() {
        return (this.dangerTargetRange!= null);
    }

    /**
     * Gets the value of the cautionMinNumPerPeriod property.
     *
     */
    public int getCautionMinNumPerPeriod() {
        return cautionMinNumPerPeriod;
    }

    /**
     * Sets the value of the cautionMinNumPerPeriod property.
     *
     */
    public void setCautionMinNumPerPeriod(int value) {
        this.cautionMinNumPerPeriod = value;
    }

    /**
	 * Returns true if cautionMinNumPerPeriod is set.
	 */
public boolean isSetCautionMinNumPerPeriod() {
        // Always true: the primitive field cannot record absence.
        return true;
    }

    /**
     * Gets the value of the cautionAlertPeriod property.
     *
     */
    public int getCautionAlertPeriod() {
        return cautionAlertPeriod;
    }

    /**
     * Sets the value of the cautionAlertPeriod property.
     *
     */
    public void setCautionAlertPeriod(int value) {
        this.cautionAlertPeriod = value;
    }

    /**
	 * Returns true if cautionAlertPeriod is set.
	 */
public boolean isSetCautionAlertPeriod() {
        // Always true; a missing CautionAlertPeriod reads as 0.
        return true;
    }

    /**
     * Gets the value of the dangerMinNumPerPeriod property.
     *
     */
    public int getDangerMinNumPerPeriod() {
        return dangerMinNumPerPeriod;
    }

    /**
     * Sets the value of the dangerMinNumPerPeriod property.
     *
     */
    public void setDangerMinNumPerPeriod(int value) {
        this.dangerMinNumPerPeriod = value;
    }

    /**
	 * Returns true if dangerMinNumPerPeriod is set.
	 */
public boolean isSetDangerMinNumPerPeriod() {
        // Always true, with 0 as the value of an absent element.
        return true;
    }

    /**
     * Gets the value of the dangerAlertPeriod property.
     *
     */
    public int getDangerAlertPeriod() {
        return dangerAlertPeriod;
    }

    /**
     * Sets the value of the dangerAlertPeriod property.
     *
     */
    public void setDangerAlertPeriod(int value) {
        this.dangerAlertPeriod = value;
    }

    /**
	 * Returns true if dangerAlertPeriod is set.
	 */
public boolean isSetDangerAlertPeriod() {
        // Always true, even when the element never appeared.
        return true;
    }

    /**
     * Gets the value of the category property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the value of the category property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCategory(String value) {
        this.category = value;
    }

    /**
	 * Returns true if category is set.
	 */
public boolean isSetCategory() {
        // Null check only; an empty attribute value counts as set.
        return (this.category!= null);
    }

}
