package com.dorratra.ui.swing.dndlist;

import java.awt.datatransfer.Transferable;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Transfer handler of a JList: exports the selected values as TransferableListItems, and hands
 * imported items to executeDrop at the drop (or paste) index. After an export the subclass
 * cleans the source up.
 */
public abstract class AbstractListTransferHandler extends TransferHandler {
	private static final long serialVersionUID = 1L;

	/** Indices of the items being exported, set when the export starts. */
	protected int[] selectedIndices;

	/** Where the last drop inserted items, and how many. */
	protected int addIndex = -1;
	protected int addCount = 0;

	private final int fSourceActions;

	/**
	 * Installs the handler on the list.
	 *
	 * @param list the list whose items are dragged and dropped
	 * @param action the source actions (TransferHandler/DnDConstants codes)
	 * @param dragEnabled whether items can be dragged out of the list
	 */
	public AbstractListTransferHandler(JList list, int action, boolean dragEnabled) {
		fSourceActions = action;
		list.setTransferHandler(this);
		list.setDragEnabled(dragEnabled);
		// In INSERT mode a drop lands between rows, so the drop index runs from 0 to the list
		// size.
		list.setDropMode(DropMode.INSERT);
	}

	public abstract boolean canPerformAction(JList target, int index, int action);

	public abstract boolean executeDrop(JList target, Object[] draggedElements, int index, int action);

	public abstract void cleanup(JList target, int action);

	public int getSourceActions(JComponent c) {
		return fSourceActions;
	}

	protected Transferable createTransferable(JComponent c) {
		JList list = (JList) c;
		// This is saved here because exportDone receives only the source. Cleanup can then find
		// the exported rows after the selection has moved.
		selectedIndices = list.getSelectedIndices();
		return new TransferableListItems(list.getSelectedValuesList().toArray());
	}

	protected void exportDone(JComponent source, Transferable data, int action) {
		// This runs for every finished export, including a cancelled one, which arrives with
		// action NONE.
		cleanup((JList) source, action);
	}

	/** A drop goes to its drop location; a paste goes before the selection, or at the end. */
	private int indexOf(TransferSupport support) {
		JList list = (JList) support.getComponent();
		if (support.isDrop()) {
			return ((JList.DropLocation) support.getDropLocation()).getIndex();
		}
		int selected = list.getSelectedIndex();
		// For example, with nothing selected in a 5-item list, a paste goes to index 5, the end.
		return selected < 0 ? list.getModel().getSize() : selected;
	}

	private int actionOf(TransferSupport support) {
		// A paste has no drop action of its own, so it is checked against the handler's source
		// actions, which may combine several codes.
		return support.isDrop() ? support.getDropAction() : fSourceActions;
	}

	public boolean canImport(TransferSupport support) {
		return support.getComponent() instanceof JList
				&& support.isDataFlavorSupported(TransferableListItems.LISTITEMS_FLAVOR)
				&& canPerformAction((JList) support.getComponent(), indexOf(support), actionOf(support));
	}

	public boolean importData(TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		try {
			// Any failure here, such as an unsupported flavor or data that is not an Object[],
			// rejects the import.
			Object[] items = (Object[]) support.getTransferable().getTransferData(TransferableListItems.LISTITEMS_FLAVOR);
			return executeDrop((JList) support.getComponent(), items, indexOf(support), actionOf(support));
		} catch (Exception e) {
			return false;
		}
	}
}
