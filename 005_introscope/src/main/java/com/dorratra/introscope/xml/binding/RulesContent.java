package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for rules.content complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="rules.content">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;group ref="{http://www.w3.org/2005/11/its}rule" minOccurs="0"/>
 *       &lt;element ref="{http://www.w3.org/2005/11/its}ns" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rules.content", namespace = "http://www.w3.org/2005/11/its", propOrder = {
    "translateRuleOrLocInfoRuleOrTermRule",
    "ns"
})
@XmlSeeAlso({
    // Listing the subclass here makes a JAXB context built from this class also know Rules, so
    // Rules instances can be bound through a RulesContent reference.
    Rules.class
})
public class RulesContent {

    // Schema order puts the rule group before ns (see propOrder), so the rules are always written
    // ahead of namespace declarations whatever order the lists were filled in.
    @XmlElement(namespace = "http://www.w3.org/2005/11/its")
    protected List<Ns> ns;
    // Each rule element name maps to its own class; on unmarshal the element name picks the class,
    // and on marshal the runtime class of each item picks the element name, so an item of any
    // other type cannot be written.
    @XmlElements({
        @XmlElement(name = "withinTextRule", namespace = "http://www.w3.org/2005/11/its", type = WithinTextRule.class),
        @XmlElement(name = "langRule", namespace = "http://www.w3.org/2005/11/its", type = LangRule.class),
        @XmlElement(name = "dirRule", namespace = "http://www.w3.org/2005/11/its", type = DirRule.class),
        @XmlElement(name = "rubyRule", namespace = "http://www.w3.org/2005/11/its", type = RubyRule.class),
        @XmlElement(name = "termRule", namespace = "http://www.w3.org/2005/11/its", type = TermRule.class),
        @XmlElement(name = "translateRule", namespace = "http://www.w3.org/2005/11/its", type = TranslateRule.class),
        @XmlElement(name = "locInfoRule", namespace = "http://www.w3.org/2005/11/its", type = LocInfoRule.class)
    })
    protected List<Object> translateRuleOrLocInfoRuleOrTermRule;

    /**
     * Gets the value of the ns property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the ns property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getNs().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Ns }
     */
    public List<Ns> getNs() {
        // Created lazily so callers never get null; an absent element and an empty list both leave
        // the field null until first access.
        if (ns == null) {
            ns = new ArrayList<Ns>();
        }
        return ns;
    }

    /**
     * Unsets the ns property.
     * <p>
     * Calling this method will set the ns property
     * to {@code null}.
     */
    public void unsetNs() {
        this.ns = null;
    }

    // An empty list counts as unset, so getNs() followed by no additions still reports false here.
    public boolean isSetNs() {
        return ((this.ns != null)
                && (!this.ns.isEmpty()));
    }

    /**
     * Gets the value of the translateRuleOrLocInfoRuleOrTermRule property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the translateRuleOrLocInfoRuleOrTermRule property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTranslateRuleOrLocInfoRuleOrTermRule().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WithinTextRule }
     * {@link LangRule }
     * {@link LocInfoRule }
     * {@link TranslateRule }
     * {@link RubyRule }
     * {@link TermRule }
     * {@link DirRule }
     */
    public List<Object> getTranslateRuleOrLocInfoRuleOrTermRule() {
        // Lazy creation as for ns; items must be one of the seven rule classes listed in the
        // XmlElements mapping.
        if (translateRuleOrLocInfoRuleOrTermRule == null) {
            translateRuleOrLocInfoRuleOrTermRule = new ArrayList<Object>();
        }
        return this.translateRuleOrLocInfoRuleOrTermRule;
    }

    /**
     * Unsets the translateRuleOrLocInfoRuleOrTermRule property.
     * <p>
     * Calling this method will set the translateRuleOrLocInfoRuleOrTermRule property
     * to {@code null}.
     */
    public void unsetTranslateRuleOrLocInfoRuleOrTermRule() {
        this.translateRuleOrLocInfoRuleOrTermRule = null;
    }

    // False for both a null and an empty list, so unset and cleared lists are indistinguishable
    // here.
    public boolean isSetTranslateRuleOrLocInfoRuleOrTermRule() {
        return ((this.translateRuleOrLocInfoRuleOrTermRule != null)
                && (!this.translateRuleOrLocInfoRuleOrTermRule.isEmpty()));
    }

}
