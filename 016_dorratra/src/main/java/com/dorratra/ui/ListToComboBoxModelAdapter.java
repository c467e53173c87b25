package com.dorratra.ui;

import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

/*
	Adapts a ListModel to a ComboBoxModel; the selected item is kept by the adapter.
*/

public class ListToComboBoxModelAdapter implements ComboBoxModel {

	/**
	 * Listeners are registered on the wrapped model, so they receive its events directly. A
	 * selection change fires no event.
	 */
	private ListModel fListModel;
	private Object fSelectedItem;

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
		
	}
	

	public void removeListDataListener(ListDataListener l) {

		fListModel.removeListDataListener(l);
		
	}
	

	/**
	 * The selection is not checked against the list, and null is accepted.
	 */
	public void setSelectedItem(Object anItem) {
		fSelectedItem = anItem;
	}

	public Object getSelectedItem() {
		return fSelectedItem;
	}

}
