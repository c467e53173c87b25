package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Scale range of a value: absolute minimum and maximum, default minimum and maximum,
 * and flags for automatic expansion and collapse at either end.
 * <p>
 * <p>Java class for ScaleType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScaleType", propOrder = {
        "scaleMin",
        "scaleMax",
        "scaleDefaultMin",
        "scaleDefaultMax",
        "scaleAutoExpandMin",
        "scaleAutoExpandMax",
        "scaleAutoCollapseMin",
        "scaleAutoCollapseMax"

})
public class ScaleType extends ValueType {
    // Primitive fields default to 0.0 and false when the element is absent, so a missing ScaleMin
    // cannot be told apart from an explicit 0.
    @XmlElement(name = "ScaleMin")
    protected double scaleMin;
    @XmlElement(name = "ScaleMax")
    protected double scaleMax;
    @XmlElement(name = "ScaleDefaultMin")
    protected double scaleDefaultMin;
    @XmlElement(name = "ScaleDefaultMax")
    protected double scaleDefaultMax;
    // The expand and collapse flags are independent per end; setting one says nothing about the
    // other.
    @XmlElement(name = "ScaleAutoExpandMin")
    protected boolean scaleAutoExpandMin;
    @XmlElement(name = "ScaleAutoExpandMax")
    protected boolean scaleAutoExpandMax;
    @XmlElement(name = "ScaleAutoCollapseMin")
    protected boolean scaleAutoCollapseMin;
    @XmlElement(name = "ScaleAutoCollapseMax")
    protected boolean scaleAutoCollapseMax;

    /**
     * Gets the value of the scaleMin property.
     */
    public double getScaleMin() {
        // Nothing here checks that scaleMin is at most scaleMax, or that the defaults lie within
        // that range; any double, including NaN, is stored as given.
        return scaleMin;
    }

    /**
     * Sets the value of the scaleMin property.
     */
    public void setScaleMin(double scaleMin) {
        this.scaleMin = scaleMin;
    }

    /**
     * Gets the value of the scaleMax property.
     */
    public double getScaleMax() {
        return scaleMax;
    }

    /**
     * Sets the value of the scaleMax property.
     */
    public void setScaleMax(double scaleMax) {
        this.scaleMax = scaleMax;
    }

    /**
     * Gets the value of the scaleDefaultMin property.
     */
    public double getScaleDefaultMin() {
        return scaleDefaultMin;
    }

    /**
     * Sets the value of the scaleDefaultMin property.
     */
    public void setScaleDefaultMin(double scaleDefaultMin) {
        this.scaleDefaultMin = scaleDefaultMin;
    }

    /**
     * Gets the value of the scaleDefaultMax property.
     */
    public double getScaleDefaultMax() {
        return scaleDefaultMax;
    }

    /**
     * Sets the value of the scaleDefaultMax property.
     */
    public void setScaleDefaultMax(double scaleDefaultMax) {
        this.scaleDefaultMax = scaleDefaultMax;
    }

    /**
     * Gets the value of the scaleAutoExpandMin property.
     */
    public boolean isScaleAutoExpandMin() {
        return scaleAutoExpandMin;
    }

    /**
     * Sets the value of the scaleAutoExpandMin property.
     */
    public void setScaleAutoExpandMin(boolean scaleAutoExpandMin) {
        this.scaleAutoExpandMin = scaleAutoExpandMin;
    }

    /**
     * Gets the value of the scaleAutoExpandMax property.
     */
    public boolean isScaleAutoExpandMax() {
        return scaleAutoExpandMax;
    }

    /**
     * Sets the value of the scaleAutoExpandMax property.
     */
    public void setScaleAutoExpandMax(boolean scaleAutoExpandMax) {
        this.scaleAutoExpandMax = scaleAutoExpandMax;
    }

    /**
     * Gets the value of the scaleAutoCollapseMin property.
     */
    public boolean isScaleAutoCollapseMin() {
        return scaleAutoCollapseMin;
    }

    /**
     * Sets the value of the scaleAutoCollapseMin property.
     */
    public void setScaleAutoCollapseMin(boolean scaleAutoCollapseMin) {
        this.scaleAutoCollapseMin = scaleAutoCollapseMin;
    }

    /**
     * Gets the value of the scaleAutoCollapseMax property.
     */
    public boolean isScaleAutoCollapseMax() {
        return scaleAutoCollapseMax;
    }

    /**
     * Sets the value of the scaleAutoCollapseMax property.
     */
    public void setScaleAutoCollapseMax(boolean scaleAutoCollapseMax) {
        this.scaleAutoCollapseMax = scaleAutoCollapseMax;
    }

    /**
     * Always {@code true}; the scaleMin property is a primitive and always has a value.
     */
    public boolean isSetScaleMin() {
        // Always true because a primitive has no unset state; an absent ScaleMin element still
        // reads as 0.0.
        return true;
    }

    /**
     * Always {@code true}; the scaleMax property is a primitive and always has a value.
     */
    public boolean isSetScaleMax() {
        return true;
    }

    /**
     * Always {@code true}; the scaleDefaultMin property is a primitive and always has a value.
     */
    public boolean isSetScaleDefaultMin() {
        return true;
    }

    /**
     * Always {@code true}; the scaleDefaultMax property is a primitive and always has a value.
     */
    public boolean isSetScaleDefaultMax() {
        return true;
    }

    /**
     * Always {@code true}; the scaleAutoExpandMin property is a primitive and always has a value.
     */
    public boolean isSetScaleAutoExpandMin() {
        return true;
    }

    /**
     * Always {@code true}; the scaleAutoExpandMax property is a primitive and always has a value.
     */
    public boolean isSetScaleAutoExpandMax() {
        return true;
    }

    /**
     * Always {@code true}; the scaleAutoCollapseMin property is a primitive and always has a value.
     */
    public boolean isSetScaleAutoCollapseMin() {
        return true;
    }

    /**
     * Always {@code true}; the scaleAutoCollapseMax property is a primitive and always has a value.
     */
    public boolean isSetScaleAutoCollapseMax() {
        return true;
    }

}
