/*
 * Keeps elements in insertion order, each paired with a label in a private wrapper held by a
 * linked list; getIterator hands back the bare elements, and removeAllElementsWithLabel drops
 * every pair whose label matches.
 */
package com.dorratra.util.adt;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LabeledList {

    private final List fDataList;

    public LabeledList() {
        fDataList = new LinkedList();
    }

    public void addLabeledElement(Object label, Object element) {
        fDataList.add(new LabeledElement(label, element));
    }

    public void clear() {
        fDataList.clear();
    }

    public Iterator getIterator() {
        return (new ElementIterator(fDataList.iterator()));
    }

    public void removeAllElementsWithLabel(Object label) {
        // Removing through this iterator is what lets the LinkedList change during the walk;
        // calling fDataList.remove inside the loop would make the next call to next throw
        // ConcurrentModificationException.
        Iterator dataListIterator = fDataList.iterator();
        LabeledElement nextLabeledElement;
        while (dataListIterator.hasNext()) {
            nextLabeledElement = (LabeledElement) dataListIterator.next();
            if (nextLabeledElement.isLabelled(label)) {
                dataListIterator.remove();
            }
        }
    }

    private static class LabeledElement {

        private final Object fLabel;
        private final Object fElement;

        private LabeledElement(Object label, Object element) {
            fLabel = label;
            fElement = element;
        }

        /**
         * Matches by identity or equals, so a null label matches a null argument, while a null
         * stored label never matches a non-null one.
         */
        public boolean isLabelled(Object label) {
            return (fLabel == label || (fLabel != null && fLabel.equals(label)));
        }

        public Object getElement() {
            return fElement;
        }
    }

    /**
     * Unwraps each LabeledElement so callers see only the stored elements; remove deletes the
     * whole label and element pair from the list.
     */
    private static class ElementIterator implements Iterator {

        private final Iterator fDataListIterator;

        private ElementIterator(Iterator dataListIterator) {
            fDataListIterator = dataListIterator;
        }

        public boolean hasNext() {
            return fDataListIterator.hasNext();
        }

        public Object next() {
            LabeledElement nextLabeledElement = (LabeledElement) fDataListIterator.next();
            return nextLabeledElement.getElement();
        }

        public void remove() {
            fDataListIterator.remove();
        }
    }
}
