package com.dorratra.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * This class is a compartor that is able to compare two objects based up their
 * positions in the list of classes provided at constuction time.
 */

public class ClassComparator implements Comparator {
    private List fOrderedClasses;

    public ClassComparator(Class[] vClasses) {
	fOrderedClasses = Arrays.asList(vClasses);
    }

    public int compare(Object objectA, Object objectB) {
	// Objects of the same class compare equal regardless of content.
	if (objectA.getClass().equals(objectB.getClass())) {
	    return 0;
	}

	// Only exact classes match; a class not in the list gets -1 and sorts before all listed ones.
	int indexA = fOrderedClasses.indexOf(objectA.getClass());
	int indexB = fOrderedClasses.indexOf(objectB.getClass());

	return indexA - indexB;
    }

}
