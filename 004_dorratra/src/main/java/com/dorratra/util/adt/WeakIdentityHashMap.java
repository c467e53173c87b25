package com.dorratra.util.adt;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Weak key version of IdentityHashMap class that uses the 
 * reference implementation provided by WeakReference
 * 
 */

public final class WeakIdentityHashMap {
	
	//----------------------------------------------------------------------------------
	//		 Constants
	//----------------------------------------------------------------------------------
	
	private static final int kDefaultInitialCapacity = 11;
    private static final float kLoadFactor = 0.75f;
    
	//----------------------------------------------------------------------------------
	//		 Instance State
	//----------------------------------------------------------------------------------
	
    private final ReferenceQueue fReferenceQueue;
	private Entry[] fTable;
	private int fCount;
	
	//----------------------------------------------------------------------------------
	//		 Constructors
	//----------------------------------------------------------------------------------
	
	public WeakIdentityHashMap() {
		this(kDefaultInitialCapacity);
	}
	
	public WeakIdentityHashMap(int initialCapacity) {
		if (initialCapacity < 1) {
			// The capacity must be at least 1, because the index is taken modulo the table length.
			throw new IllegalArgumentException(
				"Capacity must be positive: " + initialCapacity);
		}
		
        fReferenceQueue = new ReferenceQueue();
		fTable = new WeakIdentityHashMap.Entry[initialCapacity];
		fCount = 0;
	}
	
	//----------------------------------------------------------------------------------
	//		 Accessors
	//----------------------------------------------------------------------------------

    public int size() {
        
        //purge weak references
        purge();
        
        return fCount;
    }	
    
	//----------------------------------------------------------------------------------
	//		 Functionality
	//----------------------------------------------------------------------------------	
	
	/**
	 * Returns the value to which the specified key is mapped in this identity hash
	 * map, or null if the map contains no mapping for this key.
	 * 
	 * @see     #put(Object, Object)
	 */
    public Object get(Object key) {
        
        //purge weak references
        purge();
        
        // The purge runs before the null check, so even a rejected call clears stale entries.
        if (key == null) {
            throw new NullPointerException();
        }
        
		int hashCode = System.identityHashCode(key);
		// The mask clears the sign bit so the index is never negative.
		int index = (hashCode & 0x7FFFFFFF) % fTable.length;
				
		for (Entry e = fTable[index] ; e != null ; e = e.fNext) {
            // Compares the referent by ==; a collected key reads as null and can never match a
            // live key.
            if (e.keyEquals(key)) {
                return e.fValue;
            }
        }
        return null;
    }
    
	/**
	 * Associates the specified value with the specified key in this identity hash
	 * map. If the map previously contained a mapping for this key, the old value 
	 * is replaced. 
	 * 
	 * @return  previous value associated with specified key, or <tt>null</tt> if
	 *	      there was no mapping for key.
	 * @see     #get(Object)
	 */				
    public Object put(Object key, Object value) {
        
        //purge weak references
        purge();
        
        if (key == null) {        
            throw new NullPointerException();
        }
        
        if (value == null) {
            throw new NullPointerException();
        }
              
		int hashCode = System.identityHashCode(key);
		int index = (hashCode & 0x7FFFFFFF) % fTable.length;
				
		//search for existing entry in table
		for (Entry e = fTable[index] ; e != null ; e = e.fNext) {
            if (e.keyEquals(key)) {
                Object result = e.fValue;
                // The value stays strongly held by the entry, so a value that refers back to its
                // own key keeps that key alive.
                e.fValue = value;
                return result;
            }
        }
        
        // creates the new entry.
		Entry newEntry = new Entry(hashCode, key, value, fTable[index], fReferenceQueue);
		fTable[index] = newEntry;
	    
	    //increment count.
	    fCount++;

	    // Rehash the table if the threshold is exceeded
        if (fCount > (fTable.length * kLoadFactor)) {
	        rehash();
	    }        
        //no previous value
        return null;
    }
    
    private void rehash() {
        Entry[] newTable = new Entry[fTable.length * 2 + 1];
		
		//walk all the entries
		for (int i = 0 ; i < fTable.length ; i++) {
		    
		    //grab entry
            Entry e = fTable[i];
            Entry nextE = null;
            
            //walk linked list
            while (e != null) {
                nextE = e.fNext; 
                // Uses the hash stored at insert time, because the key may already be gone and
                // identityHashCode could no longer be computed.
                int index = (e.hashCode() & 0x7FFFFFFF) % newTable.length;
                Entry newNext = newTable[index];
                e.fNext = newNext;
                newTable[index] = e;
				e = nextE;
            }
		}
		fTable = newTable;
    } 
    
	/**
	 * Removes the mapping for this key from this map if present.
	 *
	 * @return  previous value associated with specified key, or <tt>null</tt>
	 *	      if there was no mapping for key.
	 */
    public Object remove(Object key) {

        //purge weak references
        purge();
        
		// A null key is not rejected here; it hashes to 0 and matches nothing live, so the call
		// returns null.
		int hashCode = System.identityHashCode(key);
        int index = (hashCode & 0x7FFFFFFF) % fTable.length;        
        Entry previous = null;
        
        //search for entry in table
        for (Entry e = fTable[index] ; e != null ; e = e.fNext) {
            if (e.keyEquals(key)) {
                if (previous == null) 
                    fTable[index] = e.fNext;
                else
                    previous.fNext = e.fNext;                
                    
                fCount--;
                return e.fValue;
            }
            previous = e;
        }
        
        //nothing was removed
        return null;
    }

    private void purge() {
        
        //look back in the queue to discover abandoned entries
        for (Entry entry = (Entry)fReferenceQueue.poll() ; entry != null ; entry = (Entry)fReferenceQueue.poll()) {
            purge(entry);
        }
    }
    
    private void purge(Entry weakRef) {
        
        //purge expired entry
		int hashCode = weakRef.hashCode();
		// Uses the stored hash against the current table length, which still finds the entry after
		// a rehash.
		int index = (hashCode & 0x7FFFFFFF) % fTable.length;
        
        Entry previous = null;
        
        //search for entry in table
        for (Entry e = fTable[index] ; e != null ; e = e.fNext) {
            // Matched by entry identity, since the key is already cleared; if the entry was
            // already removed explicitly, nothing is found and fCount is left unchanged.
            if (e == weakRef) {
                if (previous == null) {
                    fTable[index] = e.fNext;
                } else {
                    previous.fNext = e.fNext;                
                }
                fCount--;
                return;
            }
            previous = e;
        }        
    }
    
	/**
	 * The class is an inner class, not static, so each entry also holds a reference to its map.
	 */
	private final class Entry extends WeakReference {
        
		private final int fHashCode;
		Object fValue;
		Entry fNext;
		
		Entry(int hashCode, Object key, Object value, Entry next, ReferenceQueue queue) {
			super(key, queue);
			fHashCode = hashCode;
			fValue = value;
			fNext = next;
		}
        
        /**
         * Overrides the identity hash of the reference so rehash and purge use the key's original
         * identity hash.
         */
        public int hashCode() {
           return fHashCode;
        }
        
		boolean keyEquals(Object key) {
            return this.get() == key;
		}		
	}    
          
}
