/*
 * Walks a DOM NodeList by index from zero, or the child nodes of a given element. The length is
 * read once at construction, so the walk visits exactly that many indexes even if the list changes
 * later.
 */
package com.dorratra.util.xml;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Returns the nodes of a NodeList, or the child nodes of an XML Element.
 * 
 */
public class NodeListIterator implements Enumeration {

    private final NodeList fList;
    
    private final int fTotalCount;
    
    /**
     * current index.
     */
    private int fCurrentIndex;

    public NodeListIterator(NodeList list) {
        fList = list;
        fTotalCount = fList.getLength();
        fCurrentIndex = 0;
    }
    
    public NodeListIterator(Element element) {
        this(element.getChildNodes());
    }

    public boolean hasMoreElements() {
        // Compares against the cached length, not the list's current length.
        return fCurrentIndex < fTotalCount;
    }

    public Node nextNode() throws NoSuchElementException {
        if (!hasMoreElements()) {
            throw new NoSuchElementException();
        }
        // Post-increment returns the current item and advances the index in one step.
        return fList.item(fCurrentIndex++);
    }

    public Object nextElement() throws NoSuchElementException {
        return nextNode();
    }
}
