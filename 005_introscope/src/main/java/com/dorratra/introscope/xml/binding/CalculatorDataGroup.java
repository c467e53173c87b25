/*
 * A data group holding a repeated Calculator element as a list created lazily. getCalculator
 * returns the live list for callers to add to, since there is no setter. unsetCalculator drops the
 * list, so the next get starts a fresh empty one.
 */
package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CalculatorDataGroup", propOrder = {
    "calculator"
})
public class CalculatorDataGroup
    extends DataGroupType
{

    @XmlElement(name = "Calculator")
    protected List<CalculatorType> calculator;

    public List<CalculatorType> getCalculator() {
        if (calculator == null) {
            calculator = new ArrayList<CalculatorType>();
        }
        return this.calculator;
    }

    // An empty list and null both read as unset.
    public boolean isSetCalculator() {
        return ((this.calculator!= null)&&(!this.calculator.isEmpty()));
    }

    public void unsetCalculator() {
        this.calculator = null;
    }

}
