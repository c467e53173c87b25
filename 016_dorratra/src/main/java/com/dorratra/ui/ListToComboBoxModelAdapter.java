package com.dorratra.ui;

import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/*
	Adapts a ListModel to a ComboBoxModel; the selected item is kept by the adapter.
*/

public class ListToComboBoxModelAdapter implements ComboBoxModel {

	/**
	 * Listeners are registered on the wrapped model, so they receive its events directly. A
	 * selection change is fired to them by the adapter.
	 */
	private ListModel fListModel;
	private Object fSelectedItem;
	private final EventListenerList fListeners = new EventListenerList();

	public ListToComboBoxModelAdapter(ListModel modelToAdapt) {
		
		fListModel = modelToAdapt;
		
	}

	public int getSize() {
		
		return fListModel.getSize();
		
	}

	public Object getElementAt(int index) {
	
		return fListModel.getElementAt(index);
		
	}

	public void addListDataListener(ListDataListener l) {

		fListModel.addListDataListener(l);
		fListeners.add(ListDataListener.class, l);
		
	}
	

	public void removeListDataListener(ListDataListener l) {

		fListModel.removeListDataListener(l);
		fListeners.remove(ListDataListener.class, l);
		
	}
	

	/**
	 * The selection is not checked against the list, and null is accepted.
	 */
	public void setSelectedItem(Object anItem) {
		boolean changed = (fSelectedItem == null) ? (anItem != null) : !fSelectedItem.equals(anItem);
		fSelectedItem = anItem;
		if (changed) {
			ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
			ListDataListener[] listeners = fListeners.getListeners(ListDataListener.class);
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].contentsChanged(event);
			}
		}
	}

	public Object getSelectedItem() {
		return fSelectedItem;
	}

}
