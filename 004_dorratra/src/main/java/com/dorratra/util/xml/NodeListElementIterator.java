/*
 * Enumerates only the element nodes of a NodeList, or of an element's children, by filtering a
 * NodeListIterator. Text, comment and other node types are skipped. The iterator stays one element
 * ahead. Each constructor and each nextXMLElement call prefetch the following element, so
 * hasMoreElements is only a null check.
 */
package com.dorratra.util.xml;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Returns the elements only, skipping nodes of any other type.
 * 
 */
public class NodeListElementIterator implements Enumeration {

    private final NodeListIterator fHelperIterator;

    private Element fNextElement;

    public NodeListElementIterator(NodeList list) {
        fHelperIterator = new NodeListIterator(list);
        prefetchNextElement();
    }

    public NodeListElementIterator(Element element) {
        fHelperIterator = new NodeListIterator(element);
        prefetchNextElement();
    }
    
    /**
     * Advances the helper past non-element nodes and stops at the first element; leaves null once
     * the helper is exhausted.
     */
    private void prefetchNextElement() {
        while (fHelperIterator.hasMoreElements()) {
            Node currentNode = fHelperIterator.nextNode();
            if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                fNextElement = (Element) currentNode;
                return;
            }
        }
        fNextElement = null;
    }
    
    public boolean hasMoreElements() {
        return fNextElement != null;
    }

    public Element nextXMLElement() throws NoSuchElementException{
        if (!hasMoreElements()) {
            throw new NoSuchElementException();
        }
        // Saved before prefetching, because the prefetch overwrites fNextElement.
        Element result = fNextElement;
        prefetchNextElement();
        return result;
    }

    public Object nextElement() throws NoSuchElementException {
        return nextXMLElement();
    }
}
