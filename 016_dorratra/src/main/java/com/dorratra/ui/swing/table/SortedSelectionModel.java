package com.dorratra.ui.swing.table;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A special selection model that works with the sorter.
 */
class SortedSelectionModel implements ListSelectionModel, ListSelectionListener {
	
	/**
	 * Converts from a model index to a view index. Indexes outside the sorter's rows are returned unchanged.
	 * 
	 * @param vi
	 *        The model index
	 * 
	 * @return The index as pertaining to the view
	 */
	private int toView(int vi) {
		// Only indexes within the sorter's row range are mapped; -1 (no selection) and
		// out-of-range values pass through so callers still see the usual "none" marker.
		if (vi >= 0 && vi < fSorter.getRowCount()) { return fSorter.viewIndex(vi); }

		return vi;
	}// end toView

	/**
	 * Converts from a view index to a model index. Indexes outside the sorter's rows are returned unchanged.
	 * 
	 * @param index
	 *        The view index
	 * 
	 * @return The index as pertaining to the underlying model
	 */
	private int toModel(int index) {
		// Same pass-through rule as toView, so -1 from a view caller reaches the wrapped model
		// unchanged.
		if (index >= 0 && index < fSorter.getRowCount()) { return fSorter.modelIndex(index); }

		return index;
	}// end toModel

	/**
	 * The listeners using this model.
	 */
	private final Set /* of ListSelectionListener */listeners = new HashSet();

	/**
	 * Indicates that this vpat navigator instance should be used.
	 */
	private boolean fVpatNavigation;

	/**
	 * The sorter object to talk to.
	 */
	private final TableSorter_v2 fSorter;

	/**
	 * The unsorted model to wrap.
	 */
	private final ListSelectionModel unsortedModel;

	/**
	 * Creates a new sorted selection model, wrapping the given unsorted model.
	 * 
	 * @param sorter_v2
	 * @param model
	 *        The unsorted model to wrap.
	 */
	SortedSelectionModel(TableSorter_v2 sorter_v2, ListSelectionModel model) {
		fSorter = sorter_v2;
		unsortedModel = model;
		// This model forwards the wrapped model's events, translated to view indexes, to its own
		// listeners; those listeners are kept separately and never registered on the wrapped
		// model.
		unsortedModel.addListSelectionListener(this);
	}

	public void addListSelectionListener(ListSelectionListener l) {
		listeners.add(l);
	}

	public void addSelectionInterval(int index0, int index1) {
		setSelectionInterval(index0, index1, false);
	}

	public void setSelectionInterval(int index0, int index1) {
		setSelectionInterval(index0, index1, true);
	}

	public void setSelectionInterval(int index0, int index1, boolean interval) {
		// Nested calls inside an outer adjustment leave the flag alone, so only the outermost call
		// ends the adjustment and fires the final event.
		boolean isAlreadyAdjusting = getValueIsAdjusting();
		// The range excludes index0 itself, which doSetSelectionInterval handles; e.g. index0=2,
		// index1=5 gives start 3, length 3 (rows 3..5), and index0=5, index1=2 gives start 2,
		// length 3 (rows 2..4).
		int start = index0 < index1 ? index0 + 1 : index1;
		int length = Math.abs(index0 - index1);
		if (!isAlreadyAdjusting) {
			setValueIsAdjusting(true);
		}

		// in vpat navigation the row at index0 is selected before the rest of the range
		if (fVpatNavigation) {
			// a set command replaces the selection with this row
			doSetSelectionInterval(index0, interval);
		}

		// add each remaining row of the range one by one, since the sorted rows
		// are not contiguous in the underlying model
		for (int i = start; i < start + length; i++) {
			if (i == start && interval && !fVpatNavigation) {
				unsortedModel.setSelectionInterval(toModel(i), toModel(i));
			} else {
				unsortedModel.addSelectionInterval(toModel(i), toModel(i));
			}
		}

		// otherwise the row at index0 is selected after the rest of the range
		if (!fVpatNavigation) {
			// only a single row command replaces the selection
			doSetSelectionInterval(index0, interval && length == 0);
		}

		// will fire
		if (!isAlreadyAdjusting) {
			// Clearing the adjusting flag makes the wrapped model fire its event, which
			// valueChanged translates for listeners.
			setValueIsAdjusting(false);
		}
	}

	/**
	 * Does an addSelectionInterval or a setSelectionInterval, depending on the interval parameter.
	 * 
	 * @param index0
	 * 
	 * @param interval
	 *        If true then setSelectionInterval, otherwise add.
	 */
	private void doSetSelectionInterval(int index0, boolean interval) {
		if (interval) {
			unsortedModel.setSelectionInterval(toModel(index0), toModel(index0));
		} else {
			unsortedModel.addSelectionInterval(toModel(index0), toModel(index0));
		}
	}

	public void clearSelection() {
		unsortedModel.clearSelection();
	}

	public int getAnchorSelectionIndex() {
		// Anchor and lead are stored as model indexes in the wrapped model and converted back on
		// read.
		return toView(unsortedModel.getAnchorSelectionIndex());
	}

	public int getLeadSelectionIndex() {
		return toView(unsortedModel.getLeadSelectionIndex());
	}

	public int getMaxSelectionIndex() {
		int maxIndex = -1;
		// Sorted order differs from model order, so every selected model row between the model min
		// and max is mapped and compared; -1 from an empty selection ends the loop at once.
		for (int i = unsortedModel.getMinSelectionIndex(); i >= 0 && i <= unsortedModel.getMaxSelectionIndex(); i++) {
			if (unsortedModel.isSelectedIndex(i)) {
				maxIndex = Math.max(toView(i), maxIndex);
			}
		}
		return maxIndex;
	}

	public int getMinSelectionIndex() {
		int minIndex = Integer.MAX_VALUE;
		for (int i = unsortedModel.getMinSelectionIndex(); i >= 0 && i <= unsortedModel.getMaxSelectionIndex(); i++) {
			if (unsortedModel.isSelectedIndex(i)) {
				minIndex = Math.min(toView(i), minIndex);
			}
		}
		// With nothing selected the sentinel stays at MAX_VALUE and is reported as -1, like the
		// standard model.
		return minIndex == Integer.MAX_VALUE ? -1 : minIndex;
	}

	public int getSelectionMode() {
		return unsortedModel.getSelectionMode();
	}

	public boolean getValueIsAdjusting() {
		return unsortedModel.getValueIsAdjusting();
	}

	/**
	 * Row insertions are not forwarded; the wrapped model is left unchanged by this call.
	 */
	public void insertIndexInterval(int index, int length, boolean before) {
		// do nothing.
		return;
	}

	public boolean isSelectedIndex(int index) {
		return unsortedModel.isSelectedIndex(toModel(index));
	}

	public boolean isSelectionEmpty() {
		return unsortedModel.isSelectionEmpty();
	}

	public void removeIndexInterval(int index0, int index1) {
		// do nothing.
		return;
	}

	public void removeListSelectionListener(ListSelectionListener l) {
		listeners.remove(l);
	}

	public void removeSelectionInterval(int index0, int index1) {
		// Each view row is mapped on its own, since the sorted rows are not contiguous in the
		// underlying model.
		for (int i = Math.min(index0, index1); i <= Math.max(index0, index1); i++) {
			unsortedModel.removeSelectionInterval(toModel(i), toModel(i));
		}
	}

	public void setAnchorSelectionIndex(int anchorIndex) {
		unsortedModel.setAnchorSelectionIndex(toModel(anchorIndex));
	}

	public void setLeadSelectionIndex(int leadIndex) {
		unsortedModel.setLeadSelectionIndex(toModel(leadIndex));
	}

	public void setSelectionMode(int selectionMode) {
		unsortedModel.setSelectionMode(selectionMode);
		// The requested mode is first passed through and then overridden below for the interval
		// modes.
		switch (selectionMode) {
		case SINGLE_SELECTION:
			unsortedModel.setSelectionMode(SINGLE_SELECTION);
			break;
		case SINGLE_INTERVAL_SELECTION:
		case MULTIPLE_INTERVAL_SELECTION:
			// sorted rows are not contiguous in the underlying model
			unsortedModel.setSelectionMode(MULTIPLE_INTERVAL_SELECTION);
			break;
		default:
			break;
		}
	}

	public void setValueIsAdjusting(boolean b) {
		unsortedModel.setValueIsAdjusting(b);
	}

	public void valueChanged(ListSelectionEvent e) {
		int min = Integer.MAX_VALUE;
		int max = -1;
		// The event's model range is mapped row by row because a contiguous model range can be
		// scattered in the view; the new event spans the smallest and largest resulting view
		// index.
		for (int i = e.getFirstIndex(); i <= e.getLastIndex(); i++) {
			min = Math.min(toView(i), min);
			max = Math.max(toView(i), max);
		}

		ListSelectionEvent sortedEvent = new ListSelectionEvent(this, min, max, e
			.getValueIsAdjusting());

		fireValueChanged(sortedEvent);
	}

	public void setVpatNavigation(boolean vpatNavigation) {
		fVpatNavigation = vpatNavigation;
	}

	/**
	 * Translates the event to the callers listeners.
	 * 
	 * @param translatedEvent
	 */
	private void fireValueChanged(ListSelectionEvent translatedEvent) {
		// Listeners are held in a HashSet, so notification order is unspecified and a listener
		// added twice is notified once.
		for (Iterator eachListener = listeners.iterator(); eachListener.hasNext();) {
			ListSelectionListener l = (ListSelectionListener) eachListener.next();
			l.valueChanged(translatedEvent);
		}
	}

}// end SortedSelectionModel
