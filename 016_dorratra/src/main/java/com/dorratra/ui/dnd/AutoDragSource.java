/*
 * Makes a component a drag source. A drag gesture asks the listener for the items to drag and
 * starts the drag with a cursor matching the allowed actions. On a successful drop, a two-part
 * action is completed through the LinkedDragActionBroker carried inside the dragged
 * TransferableSet. The drop target fills the broker's first linked action during its drop;
 * dragDropEnd, which runs afterwards on the source, adds the second and triggers the broker.
 * fTransferableSet carries the state from the gesture to the end-of-drag handler, so it holds the
 * set from the latest gesture recognized while enabled.
 */
package com.dorratra.ui.dnd;

import com.dorratra.ui.action.ExtendedActionMonitor;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.action.NullExtendedAction;
import com.dorratra.ui.datatransfer.KDataTransferConstants;
import com.dorratra.ui.datatransfer.TransferableSet;

import java.awt.Component;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.util.List;

public class AutoDragSource implements KDataTransferConstants {
	/**
	 * Assigned on each gesture recognized while enabled, and read back in dragDropEnd to fetch the
	 * broker and the dragged items.
	 */
	private TransferableSet fTransferableSet;
	/**
	 * DnDConstants action mask. It both configures the gesture recognizer and picks the drag
	 * cursor through DnDUtils.dragActionToCursor.
	 */
	private int fActions;
	private boolean fEnabled;
	private DragGestureRecognizer fDragGestureRecognizer;
	private ItemDragRecognizerListener fItemDragRecognizerListener;
	private IAutoDragSourceListener fAutoDragSourceListener;

	public AutoDragSource(Component sourceComponent, int actions, IAutoDragSourceListener autoDragSourceListener) {
		fActions = actions;
		fAutoDragSourceListener = autoDragSourceListener;

		fEnabled = true;

		DragSource dragSource = DragSource.getDefaultDragSource();

		fItemDragRecognizerListener = new ItemDragRecognizerListener();
		fDragGestureRecognizer = dragSource.createDefaultDragGestureRecognizer(sourceComponent, fActions,
				fItemDragRecognizerListener);
	}

	/**
	 * Detaches the gesture listener and clears both references, so the component starts no new
	 * drags. A second call does nothing harmful because of the null check.
	 */
	public void tearDownDragSource() {
		if (fDragGestureRecognizer != null)
			fDragGestureRecognizer.removeDragGestureListener(fItemDragRecognizerListener);
		fItemDragRecognizerListener = null;
		fDragGestureRecognizer = null;
	}

	/**
	 * Disabling only suppresses new drags; a drag already under way still ends through
	 * GenericDragSourceListener.
	 */
	public void setEnabled(boolean enabled) {
		fEnabled = enabled;
	}

	public boolean enabled() {
		return fEnabled;
	}

	private IExtendedAction getDropAction(int action) {
		return fAutoDragSourceListener.IAutoDragSourceListener_getDropAction(action);
	}

	private ExtendedActionMonitor getDragSourceActionMonitor() {
		return fAutoDragSourceListener.IAutoDragSourceListener_getActionMonitor();
	}

	private class ItemDragRecognizerListener implements DragGestureListener {
		/*
		 * Starts a drag only when enabled and the listener supplies at least one transferable.
		 */
		public void dragGestureRecognized(DragGestureEvent e) {
			if (enabled()) {
				fTransferableSet = fAutoDragSourceListener.IAutoDragSourceListener_getTransferableSet(e.getComponent(),
						e.getDragOrigin());
				if (fTransferableSet.getcontainedTransferableCount() > 0) {
					e.startDrag(DnDUtils.dragActionToCursor(fActions), fTransferableSet,
							new GenericDragSourceListener());
				}
			}
		}
	}

	private class GenericDragSourceListener implements DragSourceListener {
		public void dragDropEnd(DragSourceDropEvent e) {
			// A failed or cancelled drop leaves the broker untouched, so no linked action is
			// triggered.
			if (!e.getDropSuccess()) {
				return;
			}
			
			try {
				LinkedDragActionBroker linkedDragActionBroker =  (LinkedDragActionBroker)(fTransferableSet.getTransferData(kLinkedDragActionBrokerDataFlavor));
				IExtendedAction dropAction = null;
				
				// When the target marked its first action complete (a local drop), a
				// NullExtendedAction named after that action stands in for the listener's drop
				// action in the second slot.
				if (linkedDragActionBroker.linkedAction1IsCompleteAction()) {
					dropAction = new NullExtendedAction(linkedDragActionBroker.getLinkedAction1().IExtendedAction_getName());
				} else {
					dropAction = getDropAction(e.getDropAction());
				}
				
				ExtendedActionMonitor dragSourceActionMonitor = getDragSourceActionMonitor();
				TransferablesDraggedEvent itemsDraggedEvent = new TransferablesDraggedEvent(
						e.getSource(),
						(List)fTransferableSet.getTransferData(kTransferableSetDataFlavor));
				
				// The second action gets the source's monitor and an event listing the dragged
				// items. The broker, now holding both the target's action and the source's, is
				// then triggered.
				linkedDragActionBroker.setLinkedAction2(dropAction, dragSourceActionMonitor, itemsDraggedEvent);
				linkedDragActionBroker.triggerLinkedActions();
			} catch (UnsupportedFlavorException ufe) {
				// The set is expected to supply both flavors requested here, so this path only
				// asserts.
				assert false : "GenericDragSourceListener.dragDropEnd unexpected exception";
			}
		}

		public void dragEnter(DragSourceDragEvent e) {

		}

		public void dragExit(DragSourceEvent e) {
		}

		public void dragOver(DragSourceDragEvent e) {
		}

		public void dropActionChanged(DragSourceDragEvent e) {

		}
	}
}
