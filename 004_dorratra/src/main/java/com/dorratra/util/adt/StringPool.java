package com.dorratra.util.adt;

/**
 * (This class is essentially a limited use singleton.)
 * 
 * This class is a canonical string repository.  Its functionality
 * is simple, primarily to take a String, and canonicalize it by
 * storing it and looking up a canonical equivalent.<p>
 * 
 * There are two restrictions to it's use.<p>
 * 
 * - Objects obtained from this pool MUST NOT be mutated 
 * ie: you cannot clear, trim, setCharAt, append or do anything else that
 * mutates the String.<p>
 * 
 * - The pool still refers to the String after
 * you're done with it.  If you abandon the StringPool
 * using it, you will LEAK memory. :-(.  The GC
 * will eventually throw the unused ones away,
 * but until it does, they are sitting around taking up space.
 * 
 */

public class StringPool {
	
	//----------------------------------------------------------------------------------
	//		 Static State
	//----------------------------------------------------------------------------------	
	
	private static CanonicalObjectPool fPool = new CanonicalObjectPool();
	
	/**
	 * getPooled returns an immutable canonical String. 
	 * 
	 */
	public static String getPooled(String string) {

		if (string == null)
			return null;

		// All callers share one static pool, so equal strings come back as the same instance.
		String pooledString = (String) fPool.getCanonicalObject(string);
		
		return pooledString; 
	}

}
