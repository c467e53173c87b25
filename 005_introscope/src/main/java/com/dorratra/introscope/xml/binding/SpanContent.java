package com.dorratra.introscope.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for span.content complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="span.content">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;group ref="{http://www.w3.org/2005/11/its}inlineContent" minOccurs="0"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "span.content", namespace = "http://www.w3.org/2005/11/its", propOrder = {
        "content"
})
@XmlSeeAlso({
        Span.class
})
public class SpanContent {

    // With XmlMixed, text between elements appears in the list as String items and ruby elements
    // as Ruby items, kept in document order.
    @XmlElementRef(name = "ruby", namespace = "http://www.w3.org/2005/11/its", type = Ruby.class)
    @XmlMixed
    protected List<Object> content;

    /**
     * Gets the live list of mixed content: text as {@link String} and {@link Ruby} elements.
     */
    public List<Object> getContent() {
        // Lazy creation; items are expected to be String or Ruby so they can be written back as
        // mixed content.
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

    /**
     * Unsets the content property.
     * <p>
     * Calling this method will set the content property
     * to {@code null}.
     */
    public void unsetContent() {
        this.content = null;
    }

    /**
     * Returns {@code true} if the content property is set.
     *
     * @return {@code true} if the list exists and is not empty
     */
    public boolean isSetContent() {
        // An empty list, meaning no text and no ruby children, counts as unset.
        return ((this.content != null)
                && (!this.content.isEmpty()));
    }

}
