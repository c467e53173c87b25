/*
 * Receives AWT drop events for one ExtendedDropTarget and routes them to the drop target
 * conspirator that should handle the drag. On each enter and over event it recomputes the target:
 * it walks from the event's component up through its parents to the first ExtendedDropTarget whose
 * conspirator is interested, moves the highlight there and accepts the drag. On drop it reads the
 * source component, the dragged items and the LinkedDragActionBroker from the transferable. It
 * then stores the target's action and event as the broker's first linked action, and the drag
 * source later adds and triggers the second. The two target fields carry the current target from
 * one event to the next.
 */
package com.dorratra.ui.dnd;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.action.ErrorReportingExtendedActionWrapper;
import com.dorratra.ui.action.ExtendedActionMonitor;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.datatransfer.DataTransferUtils;
import com.dorratra.ui.datatransfer.KDataTransferConstants;
import com.dorratra.ui.datatransfer.TransferableSetDataFlavor;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;

class DropTargetDispatchListener implements DropTargetListener, KDataTransferConstants {
	/**
	 * Current target pair. Both are null when no interested and enabled target exists. haveTarget
	 * checks only the drop target, which is always assigned together with the conspirator.
	 */
	IExtendedDropTargetConspirator fTargetExtendedDropTargetConspirator;
	ExtendedDropTarget fTargetExtendedDropTarget;
	IGenericServices fGenericServices;

	public DropTargetDispatchListener(IGenericServices genericServices) {
		fGenericServices =genericServices;
	}

	private IGenericServices getGenericServices() {
		return fGenericServices;
	}
	public IStringLocalizer getStringLocalizer() {
		return getGenericServices().IGenericServices_getStringLocalizer();
	}

	public IModuleFeedbackChannel getModuleFeedback() {
		return getGenericServices().IGenericServices_getModuleFeedback();
	}
	
	private void initializeConspirator(DropTargetDragEvent dropTargetDragEvent) {
		IExtendedDropTargetConspirator targetExtendedDropTargetConspirator = null;
		ExtendedDropTarget targetExtendedDropTarget = null;

		DataFlavor[] dataFlavors = dropTargetDragEvent.getCurrentDataFlavors();
		Component startComponent = dropTargetDragEvent.getDropTargetContext().getComponent();
		Point startComponentLocation = dropTargetDragEvent.getLocation();
		TransferableSetDataFlavor transferableSetDataFlavor = null;

		// Only drags carrying a TransferableSetDataFlavor can find a target; without one, the walk
		// is skipped and both fields end up null.
		for (int i = 0; i < dataFlavors.length && transferableSetDataFlavor == null; i++) {
			if (DataTransferUtils.dataFlavorsEqual(dataFlavors[i], kTransferableSetDataFlavor)) {
				transferableSetDataFlavor = (TransferableSetDataFlavor) dataFlavors[i];
			}
		}

		if (transferableSetDataFlavor != null) {
			Component currentComponent = startComponent;
			DropTarget currentDropTarget = currentComponent.getDropTarget();

			// The walk stops at the first interested ancestor, so an inner component's conspirator
			// wins over an outer one. Targets installed without a conspirator are passed over.
			while (currentComponent != null && targetExtendedDropTargetConspirator == null) {
				currentDropTarget = currentComponent.getDropTarget();
				if (currentDropTarget != null && currentDropTarget instanceof ExtendedDropTarget) {
					ExtendedDropTarget aExtendedDropTarget = (ExtendedDropTarget) currentDropTarget;
					IExtendedDropTargetConspirator aExtendedDropTargetConspirator = aExtendedDropTarget
							.getExtendedDropTargetConspirator();
					if (aExtendedDropTargetConspirator != null
							&& aExtendedDropTargetConspirator
									.IExtendedDropTargetConspirator_isInterested(startComponent,
											startComponentLocation, transferableSetDataFlavor)) {
						
						targetExtendedDropTarget = aExtendedDropTarget;
						targetExtendedDropTargetConspirator = aExtendedDropTargetConspirator;
					}
				}
				currentComponent = currentComponent.getParent();
			}
		}

		/*
		 * If the target conspirator has changed, clear the hilite on the previous one.
		 */
		if (targetExtendedDropTargetConspirator != fTargetExtendedDropTargetConspirator
				&& fTargetExtendedDropTargetConspirator != null) {
			fTargetExtendedDropTargetConspirator
					.IExtendedDropTargetConspirator_updateHilite(null, null, false);
		}
		// An interested target whose drop target is disabled is treated like no target, so the
		// drag is not accepted there.
		if (targetExtendedDropTargetConspirator != null && targetExtendedDropTarget.enabled()) {
			fTargetExtendedDropTargetConspirator = targetExtendedDropTargetConspirator;
			fTargetExtendedDropTarget = targetExtendedDropTarget;
		} else {
			fTargetExtendedDropTargetConspirator = null;
			fTargetExtendedDropTarget = null;
		}
	}

	private boolean haveTarget() {
		if (fTargetExtendedDropTarget != null) {
			return true;
		} else {
			return false;
		}
	}

	public void dragEnter(DropTargetDragEvent dtde) {
		initializeConspirator(dtde);
		if (haveTarget()) {
			fTargetExtendedDropTargetConspirator
					.IExtendedDropTargetConspirator_updateHilite(
							dtde.getDropTargetContext().getComponent(), dtde.getLocation(), true);

			// The drag is accepted only while a target exists; without one, these handlers neither
			// highlight nor accept.
			dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}
	}

	public void dragOver(DropTargetDragEvent dtde) {
		initializeConspirator(dtde);
		if (haveTarget()) {

			fTargetExtendedDropTargetConspirator
					.IExtendedDropTargetConspirator_updateHilite(
							dtde.getDropTargetContext().getComponent(), dtde.getLocation(), true);

			dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	public void dragExit(DropTargetEvent dte) {
		if (haveTarget()) {
			// The base conspirator ignores the component and the location, so a fixed point is
			// passed.
			fTargetExtendedDropTargetConspirator.IExtendedDropTargetConspirator_updateHilite(dte
					.getDropTargetContext().getComponent(), new Point(0, 0), false);
		}
	}

	public void drop(DropTargetDropEvent dtde) {
		// Rejection covers drops where the last enter or over event found no target.
		if (!haveTarget()) {
			dtde.rejectDrop();
			return;
		}

		try {
			// The highlight is cleared first so that it does not stay on after the drop, whichever
			// branch follows.
			fTargetExtendedDropTargetConspirator.IExtendedDropTargetConspirator_updateHilite(dtde
					.getDropTargetContext().getComponent(), new Point(0, 0), false);

			IExtendedDropTargetConspirator targetConspirator = fTargetExtendedDropTarget
					.getExtendedDropTargetConspirator();

			Transferable transferableSet = dtde.getTransferable();
			JComponent sourceComponent = (JComponent) transferableSet
					.getTransferData(kSourceComponentDataFlavor);
			List transferables = (List) transferableSet
					.getTransferData(kTransferableSetDataFlavor);

			// This decides the branch. A local drag passes the source indices and a copy flag
			// (true only when the drop action is exactly ACTION_COPY) to the locally-dropped
			// action. Otherwise the items-dropped action gets a plain dropped event.
			boolean isLocalDrag = targetConspirator.IExtendedDropTargetConspirator_isLocalDrag(sourceComponent);
			ExtendedActionMonitor dropTargetActionMonitor = targetConspirator.IExtendedDropTargetConspirator_getActionMonitor();
			LinkedDragActionBroker linkedDragActionBroker =  (LinkedDragActionBroker)(transferableSet.getTransferData(kLinkedDragActionBrokerDataFlavor));
			
			if (isLocalDrag){
				List itemSourceIndices = (List) transferableSet.getTransferData(kTransferableSetSourceIndicesDataFlavor);
				IExtendedAction itemsMovedLocallyAction = targetConspirator.IExtendedDropTargetConspirator_getItemDroppedLocallyAction();
				TransferablesDroppedLocallyEvent itemsdroppedLocallyEvent =
					new TransferablesDroppedLocallyEvent(
							dtde.getSource(),
							transferables, itemSourceIndices,
							dtde.getLocation(), sourceComponent, dtde
									.getDropTargetContext().getComponent(), dtde
									.getDropAction() == DnDConstants.ACTION_COPY);
								
				// The action is wrapped together with the services and the target's component
				// before it is handed to the broker.
				ErrorReportingExtendedActionWrapper errorReportingAction = new ErrorReportingExtendedActionWrapper(getGenericServices(), 
						fTargetExtendedDropTarget.getComponent(), itemsMovedLocallyAction, false);
				
				linkedDragActionBroker.setLinkedAction1(errorReportingAction, dropTargetActionMonitor, itemsdroppedLocallyEvent);
				// Marking the first action complete makes the drag source put a NullExtendedAction
				// in place of its own drop action.
				linkedDragActionBroker.setLinkedAction1IsCompleteAction(true);
			} else {
				IExtendedAction itemsDroppedAction = targetConspirator.IExtendedDropTargetConspirator_getItemsDroppedAction();
				TransferablesDroppedEvent itemsDroppedEvent = new TransferablesDroppedEvent(dtde.getSource(), transferables, 
						dtde.getLocation(), sourceComponent, dtde.getDropTargetContext().getComponent()); 
				
				ErrorReportingExtendedActionWrapper errorReportingAction = new ErrorReportingExtendedActionWrapper(getGenericServices(), 
						fTargetExtendedDropTarget.getComponent(), itemsDroppedAction, false);
				linkedDragActionBroker.setLinkedAction1(errorReportingAction, dropTargetActionMonitor, itemsDroppedEvent);
				// Not complete, so the drag source uses its listener's drop action as the second
				// linked action.
				linkedDragActionBroker.setLinkedAction1IsCompleteAction(false);
			}
			
			// Accepting with the event's own action and completing with true lets the source's
			// dragDropEnd see a successful drop and trigger the broker.
			dtde.acceptDrop(dtde.getDropAction());
			dtde.dropComplete(true);

		} catch (UnsupportedFlavorException ufe) {
			// A missing flavor or an I/O failure completes the drop as failed, so the source skips
			// the broker, and an error is logged.
			dtde.dropComplete(false);
			getModuleFeedback().error("Drop failed due to Unsopported DataFlavor");
		} catch (IOException ioe) {
			dtde.dropComplete(false);
			getModuleFeedback().error("Drop failed due to IOException");
		}
	}
}
