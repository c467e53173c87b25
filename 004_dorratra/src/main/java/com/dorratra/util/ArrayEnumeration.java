package com.dorratra.util;

import java.lang.reflect.Array;
import java.util.Enumeration;

/**
 * This convenience class turns an array of elements into an enumeration for
 * traversal purposes. Note that this traversal is "read only" - there is no
 * the concept of removing elements.
 * 
 * @see java.util.Enumeration
 */
public class ArrayEnumeration implements Enumeration {

	/**
	 * Holds a private copy, so later changes to the caller's array are not seen.
	 */
	private Object[] fArray;
	private int fEnd; // end index
	private int fStep; // step interval
	private int fIndex; // current index
	private boolean fMoreElements;

	/**
	 * Construct an enumeration which will traverse the elements of the array
	 * in "ascending" order (from low index to high).
	 * 
	 * @param array
	 *            array to traverse
	 */
	public ArrayEnumeration(Object[] array) {
		this(array, true);
	}

	/**
	 * Construct an enumeration which will traverse the elements of the array in
	 * whatever order is specified.
	 * 
	 * @param array
	 *            array to traverse
	 * @param forward
	 *            true if the ordering is to be ascending (from low array index
	 *            to high), false if it is to be descending
	 */
	public ArrayEnumeration(Object[] array, boolean forward) {
		// A null array throws here, since Array.getLength rejects null.
		int length = Array.getLength(array);
		fArray = new Object[length];

		// Clone the given array, so that 'array' can be destroyed, without
		// adversely affecting this enumeration.
		//
		ArrayUtilities.arraycopy(array, fArray);

		// Must be false for an empty array, because nextElement would otherwise read index 0 or
		// -1.
		if (length == 0)
			fMoreElements = false;
		else
			fMoreElements = true;
		if (forward) {
			fEnd = length;
			fStep = 1;
			fIndex = 0;
		} else {
			// Backward traversal starts at length-1 and stops once the index reaches -1. For
			// length 3 it visits 2, 1, 0.
			fEnd = -1;
			fStep = -1;
			fIndex = length - 1;
		}
	}

	/**
	 * Returns true if there are still elements in the array that haven't been
	 * enumerated.
	 * 
	 * @return true if there are still elements, false otherwise
	 */
	public boolean hasMoreElements() {
		return fMoreElements;
	}

	/**
	 * Returns the next unenumerated element.
	 * 
	 * @return the next element
	 */
	public Object nextElement() {
		// No bounds guard: calling this after hasMoreElements returns false throws
		// ArrayIndexOutOfBoundsException.
		Object obj = fArray[fIndex];
		fIndex += fStep;
		if (fIndex == fEnd) {
			fMoreElements = false;
		}
		return obj;
	}

}
