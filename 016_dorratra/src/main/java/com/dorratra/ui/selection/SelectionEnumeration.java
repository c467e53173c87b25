package com.dorratra.ui.selection;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Wrapper around the "Selectables" iterator, that serves as a level of indirection to protect the
 * Selection implementation from other users. It defers to a backing iterator except for the fact that
 * it will not allow removing of elements from the selection (keep selection immutable).
 * The backing iterator is obtained from the backing collection of selectables of this selection class.
 *
 */
public class SelectionEnumeration implements Enumeration {
    //====================================================================
    private Iterator fBackingIterator;

    //
    //  ctor
    //  ---------------------------------------------------------------
    //

    SelectionEnumeration(Collection selectables) {

        // A null collection gives an empty enumeration instead of failing.
        if (selectables == null) {
            selectables = new HashSet();
        }

        // Only the iterator is kept and remove is never exposed; callers cannot change the set
        // through this object.
        fBackingIterator = selectables.iterator();
    }

    //
    //  hasMoreElements (Enumeration implementation)
    //  ---------------------------------------------------------------
    //
    /**
     * (non-Javadoc)
     *
     * @see java.util.Enumeration#hasMoreElements()
     */
    public boolean hasMoreElements() {
        return fBackingIterator.hasNext();
    }

    //
    //  nextElement (Enumeration implementation)
    //  ---------------------------------------------------------------
    //
    public Object nextElement() {
        return fBackingIterator.next();
    }

    public ASelectable nextSelectable() {
        // The cast fails at run time if the backing collection holds anything other than
        // ASelectable.
        return (ASelectable) nextElement();
    }
    //====================================================================
}
