package com.dorratra.ui.dnd;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * 
 * Class Description:<br><p>
 * This EventObject is sent to TransferablesDraggedListeners.  
 * It contains a list of the transferables that were dragged.
 */
public class TransferablesDraggedEvent extends ActionEvent {

	private static final long serialVersionUID = -2225571223125415584L;

	private List fDraggedTransferables;

	/**
	 * Package-private, so events of this kind are built only inside this package.
	 */
	TransferablesDraggedEvent(Object source, List draggedTransferables) {
		super( source, ActionEvent.ACTION_PERFORMED, "" );

		// The list is kept as given and not copied, so later changes to it show through this
		// event.
		fDraggedTransferables = draggedTransferables;
	}

	/**
	 * @return the transferables that were dragged
	 */
	public List getDraggedTransferables() {
		return fDraggedTransferables;
	}
	
}
