package com.dorratra.util.adt;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Weak key version of IdentityHashMap class that uses
 * a weak value as well that uses the 
 * reference implementation provided by WeakReference
 * 
 */

public final class WeakWeakIdentityHashMap {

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
	
	public WeakWeakIdentityHashMap() {
		this(kDefaultInitialCapacity);
	}
	
	public WeakWeakIdentityHashMap(int initialCapacity) {
		if (initialCapacity < 1) {
			throw new IllegalArgumentException(
				"Capacity must be positive: " + initialCapacity);
		}
		
        fReferenceQueue = new ReferenceQueue();
		fTable = new Entry[initialCapacity];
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
	 * map, or null if the map contains no mapping for this key. A return value of
	 * null can also indicate that the weakly held value has been collected.
	 * 
	 * @see     #put(Object, Object)
	 */
    public Object get(Object key) {
        
        //purge weak references
        purge();
        
        if (key == null) {
            throw new NullPointerException();
        }
        
		int hashCode = System.identityHashCode(key);
		int index = (hashCode & 0x7FFFFFFF) % fTable.length;
				
		for (Entry e = fTable[index] ; e != null ; e = e.fNext) {
            if (e.keyEquals(key)) {
                // The value is only weakly held here, so it may already be gone even though the
                // key is still live.
                return e.fValue.get();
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
	 *	      there was no mapping for key.  A <tt>null</tt> return can also 
	 *		indicate that the previous value has been collected.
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
                Object result = e.fValue.get();
                // The new value is wrapped in a plain WeakReference with no queue, so a collected
                // value never purges its entry; the entry lingers until its key is collected.
                e.fValue = new WeakReference(value);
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
                // Uses the hash stored at insert time, because the key may already be gone.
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
	 *	      if there was no mapping for key.  (A <tt>null</tt> return can
	 * 	      also indicate that the previous value has been collected.)
	 */
    public Object remove(Object key) {

        //purge weak references
        purge();
        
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
                // Returns whatever the weak value still holds, which may be null.
                return e.fValue.get();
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
            // Matched by entry identity, since the key referent is already cleared.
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
	 * Only the key reference is on fReferenceQueue; the value's reference is not queued.
	 */
	private final class Entry extends WeakReference {
        
		private final int fHashCode;
		WeakReference fValue;
		Entry fNext;
		
		Entry(int hashCode, Object key, Object value, Entry next, ReferenceQueue queue) {
			super(key, queue);
			fHashCode = hashCode;
			// Nothing else keeps the value alive; unless the caller holds it strongly, it can be
			// collected right after put.
			fValue = new WeakReference(value);
			fNext = next;
		}
        
        public int hashCode() {
           return fHashCode;
        }
        
		boolean keyEquals(Object key) {
            return this.get() == key;
		}		
	}    
    
}
