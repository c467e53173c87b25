package com.dorratra.util;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CollectionEquivalenceCheckers {

    /**
     * Tests whether the items in the two sets are equivalent (same items, not
     * necessarily in the same order).
     * 
     * @return true if objects in the two sets are the same, false otherwise.
     */
    public static boolean setsAreEquivalent(Set s1, Set s2) {
	Iterator it = s1.iterator();
	while (it.hasNext()) {
	    Object o = it.next();
	    // Checking both directions keeps sets with different equality rules, such as a TreeSet
	    // with a comparator, from matching one-way.
	    if (!s2.contains(o)) {
		return false;
	    }
	}
	it = s2.iterator();
	while (it.hasNext()) {
	    Object o = it.next();
	    if (!s1.contains(o)) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Tests whether the items in the two lists are equivalent (same items,
     * ignoring order).
     * 
     * @return true if objects in the two lists are the same, false otherwise.
     */
    public static boolean listsAreEquivalent(List l1, List l2) {
	// Duplicates must match in count, since equalsIgnoreOrder pairs each element at most once.
	Object[] a1 = l1.toArray();
	Object[] a2 = l2.toArray();
	return ArrayUtilities.equalsIgnoreOrder(a1, a2);
    }

}
