/*
 * Supplies the behaviour shared by iterators over no elements: hasNext returns false, next throws
 * NoSuchElementException, and remove, getKey, getValue and setValue throw IllegalStateException
 * because no element was ever returned.
 */
package com.dorratra.util.adt.identityMap;

import java.util.NoSuchElementException;

/**
 * Base of the iterators over nothing: there is never a next element or a current entry.
 */
abstract class AbstractEmptyIterator
{
    protected AbstractEmptyIterator()
    {
    }

    public boolean hasNext()
    {
        return false;
    }

    public Object next()
    {
        throw new NoSuchElementException("Iterator contains no elements");
    }

    public void remove()
    {
        throw new IllegalStateException("Iterator contains no elements");
    }

    /**
     * There is nothing to rewind, so reset does nothing and the iterator stays empty.
     */
    public void reset()
    {
    }

    public Object getKey()
    {
        throw new IllegalStateException("Iterator contains no elements");
    }

    public Object getValue()
    {
        throw new IllegalStateException("Iterator contains no elements");
    }

    public Object setValue(Object value)
    {
        throw new IllegalStateException("Iterator contains no elements");
    }
}
