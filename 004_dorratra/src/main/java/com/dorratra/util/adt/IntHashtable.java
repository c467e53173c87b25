package com.dorratra.util.adt;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * IntHashtable is used to store and retrieve objects based on integer keys.
 *
 */
public final class IntHashtable {

    /**
     * Eleven buckets to start; each rehash grows this to 2n+1, so 11 becomes 23, then 47.
     */
    private static final int kDefaultInitialCapacity = 11;
    /**
     * At 1.0 the table rehashes once the entry count exceeds the bucket count, e.g. on the 12th
     * entry with 11 buckets.
     */
    private static final float kLoadFactor = 1.0F;

    private int fCount;
    private Entry[] fTable;

    /**
     * Creates a hashtable with the default capacity
     * @see #IntHashtable(int)
     */
    public IntHashtable() {
        this(kDefaultInitialCapacity);
    }

    /**
     * Creates a hashtable with the specified initial capacity
     * (number of buckets)
     */
    public IntHashtable(int initialCapacity) {
        if (initialCapacity < 1) {
            throw new IllegalArgumentException("Capacity must be positive: " + initialCapacity);
        }
        fCount = 0;
        fTable = new Entry[initialCapacity];
    }

    /**
     * Returns the number of entries in this hashtable
     */
    synchronized public int getSize() {
        return fCount;
    }

    /**
     * Stores a new <code>Object</code> value for the given integer key.
     * If an object with the same integer key is already stored in this
     * hashtable, it will be replaced.
     */
    synchronized public void put(int key, Object value) {

        Entry e;

        // Keys are stored incremented by one
        key++;

        // Does the key already exist in the hashtable?
        int index = (key & 0x7FFFFFFF) % fTable.length;
        // Each bucket is a singly linked chain; a matching stored key has its value replaced and
        // the count stays the same.
        for (e = fTable[index]; e != null; e = e.fNext) {
            if (e.fKey == key) {
                e.fValue = value;
                return;
            }
        }

        // The key did not exist so we must add it...

        // First create an entry for it. Use the index we just calculated for the hash
        e = fTable[index];
        // New entries go at the head of the chain, so the most recent insert in a bucket is found
        // first.
        Entry newEntry = new Entry(key, value, e);
        fTable[index] = newEntry;
        fCount++;

        // Did adding that entry put this hashtable over its load factor?
        if (fCount > (fTable.length * kLoadFactor)) {
            // Increase table size and rehash
            rehash();
        }
    }

    /**
     * Every key is read under the lock, so put or rehash cannot run during the lookup.
     */
    synchronized public Object get(int k) {

        int key, index;
        Entry e;
        Entry[] table;

        // Keys are stored incremented by one
        key = k + 1;

        // rehash() may replace fTable, keep a local reference
        table = fTable;
        // Masking off the sign bit keeps the index non-negative for negative keys; for example -5
        // & 0x7FFFFFFF is large and positive, and % length then stays in range.
        index = (key & 0x7FFFFFFF) % table.length;

        // A stored key of 0 (caller key -1) is looked up under the lock
        if (key == 0) {
            synchronized (this) {
                for (e = table[index]; e != null; e = e.fNext) {
                    if (e.fKey == key) {
                        return e.fValue;
                    }
                }
                return null;
            }
        }

        for (e = table[index]; e != null; e = e.fNext) {
            if (e.fKey == key) {
                return e.fValue;
            }
        }
        return null;
    }

    /**
     * Helper function called to increase the size of the table based upon our
     * load factor value.
     */
    private void rehash() {
        Entry e, nextE, newE;

        // The size of our table has grown past its load factor
        // Double its size and rehash everything
        Entry[] newTable = new Entry[fTable.length * 2 + 1];
        for (int i = 0; i < fTable.length; i++) {
            e = fTable[i];
            nextE = null;
            while (e != null) {
                nextE = e.fNext;

                // Stored keys already carry the +1, so they are rehashed as they stand with no
                // second increment.
                int index = (e.fKey & 0x7FFFFFFF) % newTable.length;
                newE = newTable[index];
                // Entries are relinked, not copied, so the order of each chain is reversed in the
                // new table.
                e.fNext = newE;
                newTable[index] = e;
                e = nextE;
            }
        }
        fTable = newTable;
    }

    /**
    * Returns an enumeration of the elements in this hashtable.
     */
    synchronized public Enumeration elements() {
        // The enumerator keeps the current array; a later rehash leaves it walking the old
        // buckets, and because rehash relinks the same entries, chains may change under it.
        return new HashtableEnumerator(fTable);
    }

    /**
     * Entry defines a single hashtable entry.
     */
    private static final class Entry {

        int fKey;
        Object fValue;
        Entry fNext;

        private Entry(int key, Object val, Entry next) {
            fKey = key;
            fValue = val;
            fNext = next;
        }
    } // End class Entry

    /**
     * A Hashtable enumerator class.  This _does not_ throw ConcurrentModificationException
     * if an enumerator is being used when data changes.
     */
    private static final class HashtableEnumerator implements Enumeration {

        int fIndex;
        Entry[] fTableSnapshot;
        Entry fEntry;

        HashtableEnumerator(Entry[] table) {
            fTableSnapshot = table;
            // Enumeration walks the buckets from the last down to the first.
            fIndex = table.length;
        }

        public boolean hasMoreElements() {
            if (fEntry != null) {
                return true;
            }

            // The post-decrement moves fIndex to the bucket being tested; once all are used it
            // ends at -1 and further calls return false.
            while (fIndex-- > 0) {
                if ((fEntry = fTableSnapshot[fIndex]) != null) {
                    return true;
                }
            }
            return false;
        }

        public Object nextElement() {
            if (fEntry == null) {
                // This lets nextElement work without a preceding hasMoreElements call.
                while ((fIndex-- > 0) && ((fEntry = fTableSnapshot[fIndex]) == null)) {
                }
            }
            if (fEntry != null) {
                Entry e = fEntry;
                fEntry = e.fNext;
                return e.fValue;
            }
            throw new NoSuchElementException("HashtableEnumerator");
        }
    } // End of class HashtableEnumerator

}  //  End of class IntHashtable
