/*
 * Presents several ListModels as one flat list, in the order they were added, by shifting each
 * sub-model's indices by the summed sizes of the models ahead of it. The inner ordered list holds
 * the sub-models and maps a flat index to its sub-model, and a sub-model to its starting offset.
 * Both walks recompute sizes on every call, so nothing is cached. One shared listener is
 * registered on every added sub-model and re-fires its add, remove and change events from this
 * model, with indices shifted by that offset.
 */
package com.dorratra.ui.swing;

import com.dorratra.wilyassert.Assertion;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 *  Coalesces underlying ListModels into one list.
 */

public class CoalescedListModel extends AbstractListModel {
	private static final long serialVersionUID = -6740801465887407716L;

	/**
	 * Keeps sub-models in insertion order; that order fixes where each one's elements sit in the
	 * flat list.
	 */
	private class ListModelsOrderedList {

		private Vector fListModels;

		public ListModelsOrderedList() {
			fListModels = new Vector();
		}

		public void addListModel(ListModel model) {
			fListModels.add(model);
		}

		public void removeListModel(ListModel model) {
			fListModels.remove(model);
		}

		public int getTotalSize() {
			int totalSize = 0;

			Enumeration models = fListModels.elements();
			while (models.hasMoreElements()) {
				ListModel aModel = (ListModel) models.nextElement();
				totalSize += aModel.getSize();
			}

			return totalSize;
		}
		
		/**
		 * Sums the sizes of the models before the first one identical (==) to the target; for
		 * sizes 3, 5 and 2 the third model's offset is 8.
		 */
		public int getListModelOffset(ListModel targetModel) {
			int offset = 0;
			boolean targetFound = false;
			
			Enumeration models = fListModels.elements();
			while (models.hasMoreElements() && !targetFound) {
			    ListModel aModel = (ListModel) models.nextElement();
				if (aModel == targetModel) {
					targetFound = true;
				} else {
					offset += aModel.getSize(); // skip preceding models
				}
			}
			
			assert offset < getTotalSize();
			return offset;
		}
		
		/**
		 * Returns the first model whose running end exceeds the offset: with sizes 3 and 5, offset
		 * 4 gives running ends 3 then 8, so the second model is chosen. An empty model never
		 * matches, because its end equals the previous one.
		 */
		public ListModel getListModelAtOffset(int offset) {
			int runningOffset = 0;
			ListModel targetModel = null;
			
			assert offset < getTotalSize();
			
			for (int i = 0; i < fListModels.size() && targetModel == null; i++ ) {
			    ListModel aModel = (ListModel)fListModels.elementAt(i);
				runningOffset += aModel.getSize();
				if (runningOffset > offset) {
					targetModel = aModel;
				}
			}
			
			return targetModel;
		}
		
	}

	private ListModelsOrderedList fSubModels;
	private ListDataListener fCoalescedListDataListener;

	public CoalescedListModel() {
		super();

		fSubModels = new ListModelsOrderedList();
		fCoalescedListDataListener = new CoalescedListDataListener();
	}

	/**
	 * The listener is attached after the model joins the list, so the listener's offset lookup can
	 * find it.
	 */
	public synchronized void addListModel(ListModel model) {
		fSubModels.addListModel(model);
		model.addListDataListener(fCoalescedListDataListener);
	}

	/**
	 * Detaching the listener first stops forwarding before the model leaves the offset order.
	 */
	public synchronized void removeListModel(ListModel model) {
		model.removeListDataListener(fCoalescedListDataListener);
		fSubModels.removeListModel(model);
	}

	public int getSize() {
		return fSubModels.getTotalSize();
	}

	/**
	 * Index must be below getSize(). With sizes 3 and 5, index 4 maps to the second model, whose
	 * offset is 3, giving its element 1.
	 */
	public Object getElementAt(int index) {
		ListModel targetModel = fSubModels.getListModelAtOffset(index);
		int adjustedIndex = index - fSubModels.getListModelOffset(targetModel);
		return targetModel.getElementAt(adjustedIndex);
	}

	protected void fireIntervalAdded(Object source, int index0, int index1) {
		super.fireIntervalAdded(source, index0, index1);
	}

	protected void fireIntervalRemoved(Object source, int index0, int index1) {
		super.fireIntervalRemoved(source, index0, index1);
	}

	protected void fireContentsChanged(Object source, int index0, int index1) {
		super.fireContentsChanged(source, index0, index1);
	}

	private class CoalescedListDataListener implements ListDataListener {
		public CoalescedListDataListener() {
			super();
		}

		public void intervalAdded(ListDataEvent e) {
			// This assertion is always given true, so any sub-model event passes it and is
			// forwarded.
			Assertion.wilyAssert(true);
			ListModel sourceModel = (ListModel) e.getSource();
			// A sub-model event for indices 0..1 in the second of two models sized 3 and 5 is
			// re-fired as 3..4, with this model as the source.
			int intervalOffset = fSubModels.getListModelOffset(sourceModel);
			CoalescedListModel.this.fireIntervalAdded(CoalescedListModel.this, e.getIndex0() + intervalOffset,
					e.getIndex1() + intervalOffset);
		}

		public void intervalRemoved(ListDataEvent e) {
			Assertion.wilyAssert(true);
			ListModel sourceModel = (ListModel) e.getSource();
			int intervalOffset = fSubModels.getListModelOffset(sourceModel);
			CoalescedListModel.this.fireIntervalRemoved(CoalescedListModel.this, e.getIndex0() + intervalOffset,
					e.getIndex1() + intervalOffset);
		}

		public void contentsChanged(ListDataEvent e) {
			Assertion.wilyAssert(true);
			ListModel sourceModel = (ListModel) e.getSource();
			int intervalOffset = fSubModels.getListModelOffset(sourceModel);
			CoalescedListModel.this.fireContentsChanged(CoalescedListModel.this, e.getIndex0() + intervalOffset,
					e.getIndex1() + intervalOffset);
		}
	}
}
