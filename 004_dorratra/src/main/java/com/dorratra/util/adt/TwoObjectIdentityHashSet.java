package com.dorratra.util.adt;

/**
 * Simple, unsorted set which uses object identity,
 * backed by a hash table.<p>
 * Operations are O(1)
 *
 * It also can hold two objects per entry.
 */

public final class TwoObjectIdentityHashSet {
	
	//----------------------------------------------------------------------------------
	//		 Constants
	//----------------------------------------------------------------------------------
	
	private static final int kDefaultInitialCapacity = 11;
    private static final float kLoadFactor = 0.75f;
    
	//----------------------------------------------------------------------------------
	//		 Instance State
	//----------------------------------------------------------------------------------
	
	private Entry[] fTable;
	private int fCount;
	
	//----------------------------------------------------------------------------------
	//		 Constructors
	//----------------------------------------------------------------------------------
	
	public TwoObjectIdentityHashSet() {
		this(kDefaultInitialCapacity);
	}
	
	public TwoObjectIdentityHashSet(int initialCapacity) {
		if (initialCapacity < 1) {
			throw new IllegalArgumentException(
				"Capacity must be positive: " + initialCapacity);
		}
		
		fTable = new TwoObjectIdentityHashSet.Entry[initialCapacity];
		fCount = 0;
	}
	
	//----------------------------------------------------------------------------------
	//		 Accessors
	//----------------------------------------------------------------------------------

    public int size() {
        return fCount;
    }	
    
	//----------------------------------------------------------------------------------
	//		 Functionality
	//----------------------------------------------------------------------------------	
	
	/**
	 * This variant of add explicitly checks to see if exactly this entry
	 * has been added before, rather than just checks for value1.
	 */			
    public boolean add(Object value1, Object value2) {
		// Both identities are summed so the pair hashes as a unit; swapping value1 and value2
		// gives the same bucket, but equality still checks order.
		int hashcode = System.identityHashCode(value1) + System.identityHashCode(value2);
		// The mask clears the sign bit so the index is never negative; for example a hash of -5
		// becomes 2147483643 before the modulo.
		int index = (hashcode & 0x7FFFFFFF) % fTable.length;
		
		//search for existing entry in set
		for (Entry e = fTable[index] ; e != null ; e = e.fNext) {
            // Only the same two instances in the same order count as a duplicate; null is allowed
            // for either value and hashes to 0.
            if ((e.fValue1 == value1) && (e.fValue2 == value2)) {
                return false;
            }
        }
        
        //grab head of this bucket of entries
        Entry e = fTable[index];
        
        // creates the new entry.
		Entry newEntry = new Entry(hashcode, value1, value2, e);
		// The new entry is pushed at the head of its bucket.
		fTable[index] = newEntry;
	    
	    //increment count.
	    fCount++;

	    // Rehash the table if the threshold is exceeded
        if (fCount > (fTable.length * kLoadFactor)) {
	        rehash();
	    }        
        return true;
    }
    
    //simple identity compare on Object remove
    public boolean remove(Object value1, Object value2) {
		int hashcode = System.identityHashCode(value1) + System.identityHashCode(value2);
        int index = (hashcode & 0x7FFFFFFF) % fTable.length;        
        Entry previous = null;
        
        //search for entry in table
        for (Entry e = fTable[index] ; e != null ; e = e.fNext) {
            if ((e.fValue1 == value1) && (e.fValue2 == value2)) {
                if (previous == null) 
                    fTable[index] = e.fNext;
                else 
                    previous.fNext = e.fNext;                
                    
                fCount--;
                return true;
            }
            previous = e;
        }
        
        //nothing was removed
        return false;
    }
    
    public boolean contains(Object value1, Object value2) {
		int hashcode = System.identityHashCode(value1) + System.identityHashCode(value2);
        int index = (hashcode & 0x7FFFFFFF) % fTable.length;

        for (Entry e = fTable[index] ; e != null ; e = e.fNext) {
            if ((e.fValue1 == value1) && (e.fValue2 == value2)) {
                return true;
            }
        }
        return false;
    }
    
	//----------------------------------------------------------------------------------
	//		 Helpers
	//----------------------------------------------------------------------------------
    
    //rehash on set
    private void rehash() {
        // The table grows to 2n+1, which keeps the length odd: 11, 23, 47 and so on.
        Entry[] newTable = new Entry[fTable.length * 2 + 1];
		
		//walk all the entries
		for (int i = 0 ; i < fTable.length ; i++) {
		    
		    //grab entry
            Entry e = fTable[i];
            Entry nextE = null;
            
            //walk linked list
            while (e != null) {
                nextE = e.fNext; 
                // Reuses the stored hash so the identities are not recomputed; entries are
                // relinked, not copied.
                int index = (e.fHashcode & 0x7FFFFFFF) % newTable.length;
                Entry newNext = newTable[index];
                e.fNext = newNext;
                newTable[index] = e;
				e = nextE;
            }
		}
		fTable = newTable;
    }    
    
	private static final class Entry {
		
		/**
		 * Cached so rehash can place the entry without rehashing its values.
		 */
		final int fHashcode;
		final Object fValue1;
		final Object fValue2;
		Entry fNext;
		
		private Entry(int hashcode, Object value1, Object value2, Entry next) {
			fHashcode = hashcode;
			fValue1 = value1;
			fValue2 = value2;
			fNext = next;
		}
	}    
}
