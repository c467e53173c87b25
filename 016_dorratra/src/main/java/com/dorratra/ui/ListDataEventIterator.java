/*
 * Walks the elements of the event's source ListModel from the lower to the higher of its two
 * indices, both included, reading each element from the model when next is called; remove is not
 * supported.
 */
package com.dorratra.ui;

import java.util.Iterator;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;

/**
	Iterates over the elements of the source ListModel within the index range of a ListDataEvent.
*/

public class ListDataEventIterator implements Iterator {

	private final ListDataEvent fListDataEvent;
	private int fStartIndex;
	private int fEndIndex;
	
	public ListDataEventIterator(ListDataEvent event) {
		
		super();
		
		fListDataEvent = event;
		
		// Orders the indices so iteration always runs upward; an event with indices 5 and 2 yields
		// elements 2, 3, 4 and 5.
		if (event.getIndex0() > event.getIndex1()) {
			fStartIndex = event.getIndex1();
			fEndIndex = event.getIndex0();
		} else {
			fStartIndex = event.getIndex0();
			fEndIndex = event.getIndex1();
		}
	}


	public boolean hasNext() {
		
		if (fStartIndex <= fEndIndex) {
			return true;
		} else {
			return false;
		}
		
	}

	public Object next() {
		
		int index = fStartIndex;
		fStartIndex += 1;
		return ((ListModel) fListDataEvent.getSource()).getElementAt(index);
		
	}

	public void remove() {

		throw new UnsupportedOperationException("Cannot remove from list");
	
	}
}
