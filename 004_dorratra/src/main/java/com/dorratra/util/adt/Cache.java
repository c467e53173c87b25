/*
 * Maps keys to values through wrapper nodes held both in a Hashtable and in a doubly linked list
 * ordered from least recently used (fFirst) to most recently used (fLast). get and reverseGet move
 * the touched node to the tail, and put evicts the head once the size limit is reached. Each
 * eviction, replacement, remove and clear passes the old value to objectRemoved. With unique
 * values, a second table maps each value back to its key. keySnapshot hands out keys from a cached
 * copy of the lookup table, and every change drops that copy.
 */
package com.dorratra.util.adt;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Indexes a collection of values
 * for fast lookup using a key while simultaneously ensuring
 * that indexed items are cleaned up in a LRU fashion.
 */
public class Cache {
/**
 * -1 means no limit; 0 makes put do nothing.
 */
private final int fMaxSize;
private final boolean fUniqueValues;
private final Hashtable fLookup;
private final Hashtable fReverseLookup;
/**
 * Shared by keySnapshot calls until the next change sets it to null.
 */
private Hashtable fSnapshot;

private ValueWrapper fFirst;
private ValueWrapper fLast;

    /**
     *  Creates a cache with no maximum size
     */
    public Cache() {
        this (-1);
    }

    /**
     *  Creates a cache with the specified size
     */
    public Cache(int maxSize) {
        this (maxSize, false);
    }

    /**
     *  Creates a cache with the specified size.
     *  @param maxSize          the max number of items to hold, or -1 for unlimited
     *  @param uniqueValues     if true, the user can perform reverse lookups
     */
    public Cache(int maxSize, boolean uniqueValues) {

        if (maxSize < -1) {
            throw new IllegalArgumentException("the cache size must be at least zero (or -1 if no max size)");
        }
        fMaxSize = maxSize;
        fUniqueValues = uniqueValues;
        fLookup = new Hashtable();
        fReverseLookup = new Hashtable();
        fSnapshot = null;

        fFirst = null;
        fLast = null;
    }

    /**
     * Notifies objectRemoved for every value before clearing, and resets the list links.
     */
    public synchronized void clear() {

        // The hook runs for each value while the tables still hold them, before they are emptied.
        for (Iterator it = fLookup.values().iterator(); it.hasNext(); ) {
            objectRemoved(it.next());
        }
        fLookup.clear();
        fReverseLookup.clear();
        fSnapshot = null;
        fFirst = null;
        fLast = null;
    }

    public synchronized Enumeration keySnapshot() {

        if (fSnapshot == null) {
            // Enumerations read from this copy, so later puts and removes don't change what they
            // return.
            fSnapshot = (Hashtable)fLookup.clone();
        }
        return fSnapshot.keys();
    }

    /**
     * Not synchronized; it relies on Hashtable's own synchronized size.
     */
    public int size() {
        return fLookup.size();
    }

    public synchronized Object get(Object key) {

        ValueWrapper wrapper = (ValueWrapper)fLookup.get(key);
        if (wrapper == null) return null;
        updateItem(wrapper);
        return wrapper.fValue;
    }

    public synchronized void put(Object key, Object value) {

        if (fMaxSize == 0) return;

        // The full check runs before the key's existing entry is looked up, so a full cache drops
        // its head even when key is already present. Example: with limit 2, put a, put b, get a,
        // then put c evicts b, leaving a then c.
        if ((fMaxSize != -1) && (this.size() == fMaxSize)) {
            // we're full, so remove the LRU item
            fSnapshot = null;
            ValueWrapper removed = fFirst;
            if (removed != null) remove(removed.fKey);
        }

        ValueWrapper wrapper = (ValueWrapper)fLookup.get(key);
        // Replacing a key unlinks the old node and reports its value as removed; the new node is
        // then appended as most recently used.
        if (wrapper != null) {
            fSnapshot = null;
            removeItem(wrapper);
            fReverseLookup.remove(wrapper.fValue);
            objectRemoved(wrapper.fValue);
        }

        wrapper = new ValueWrapper(key, value);
        fLookup.put(key, wrapper);
        fSnapshot = null;
        addItem(wrapper);

        // If two keys share a value, this entry points to the later key, and removing either key
        // drops it.
        if (fUniqueValues) {
            fReverseLookup.put(value, key);
        }
    }

    /**
     * Does nothing here. Every caller holds the cache's lock when it calls this method.
     */
    protected void objectRemoved(Object value) {
    }

    public synchronized Object remove(Object key) {

        ValueWrapper wrapper = (ValueWrapper)fLookup.remove(key);
        if (wrapper == null) return null;

        fSnapshot = null;
        removeItem(wrapper);
        fReverseLookup.remove(wrapper.fValue);
        objectRemoved(wrapper.fValue);
        return wrapper.fValue;
    }

    /**
     * Returns the key for the passed in value.
     * The values must be unique for this to work.
     */
    public synchronized Object reverseGet(Object value) {

        if (!fUniqueValues) {
            throw new IllegalStateException("can only do a reverse cache lookup when the values are unique");
        }

        Object key = fReverseLookup.get(value);
        if (key != null) {
            ValueWrapper wrapper = (ValueWrapper)fLookup.get(key);
            if (wrapper != null) {
                // A reverse hit counts as a use and moves the entry to the tail.
                updateItem(wrapper);
            }
        }
        return key;
    }

    /**
     * List node holding a key and value. It forwards cache notifications to its value only when
     * the value implements ICacheable.
     */
    private class ValueWrapper implements ICacheable {
        public Object fKey;
        public Object fValue;

        public ValueWrapper fPrev;
        public ValueWrapper fNext;

        public ValueWrapper(Object key, Object value) {
            fKey = key;
            fValue = value;
            fPrev = null;
            fNext = null;
        }

        public void ICacheable_addedToCache(NotifyingCache cache) {
            if (fValue instanceof ICacheable) {
                ((ICacheable) fValue).ICacheable_addedToCache(cache);
            }
        }
        public void ICacheable_removedFromCache(NotifyingCache cache) {
            if (fValue instanceof ICacheable) {
                ((ICacheable) fValue).ICacheable_removedFromCache(cache);
            }
        }
    }

    /**
     * Appends at the tail. It sets fPrev but not fNext, so the node's fNext must already be null,
     * as the constructor and removeItem leave it.
     */
    private void addItem(ValueWrapper wrapper) {
        if (fFirst == null) {
            fFirst = wrapper;
            fLast = wrapper;
        }
        else {
            wrapper.fPrev = fLast;
            if (fLast != null) {
                fLast.fNext = wrapper;
            }
            fLast = wrapper;
        }
    }

    /**
     * Moving a node to the tail marks it as most recently used.
     */
    private void updateItem(ValueWrapper wrapper) {
        removeItem(wrapper);
        addItem(wrapper);
    }

    /**
     * Handles four cases: the only node, the head, the tail and a middle node.
     */
    private void removeItem(ValueWrapper wrapper) {
        if (wrapper.fPrev == null) {
            if (wrapper.fNext == null) {
                fFirst = null;
                fLast = null;
            }
            else {
                fFirst = wrapper.fNext;
                fFirst.fPrev = null;
            }
        }
        else if (wrapper.fNext == null) {
            fLast = wrapper.fPrev;
            fLast.fNext = null;
        }
        else {
            wrapper.fNext.fPrev = wrapper.fPrev;
            wrapper.fPrev.fNext = wrapper.fNext;
        }
        // Clearing both links lets addItem append this node again.
        wrapper.fPrev = null;
        wrapper.fNext = null;
    }
}
