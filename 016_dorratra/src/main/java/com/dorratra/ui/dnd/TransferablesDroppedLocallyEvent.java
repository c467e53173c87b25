package com.dorratra.ui.dnd;

import java.awt.Component;
import java.awt.Point;
import java.util.List;

/**
 * 
 * Class Description:<br><p>
 * This object defines an event where the user dropped an array of
 * transferables back on the source component(s).
 */
public class TransferablesDroppedLocallyEvent extends TransferablesDroppedEvent {

	private static final long serialVersionUID = -6638811415674480598L;

	/**
	 * These indices go with the dropped transferables and point at the items' places in the source
	 * component.
	 */
	private List fDroppedTransferableIndices;
	private boolean fIsCopy;

	/**
	 * Used when items are dropped back on their source, so the indices let the owner move or copy
	 * them in place.
	 */
	TransferablesDroppedLocallyEvent( Object source, 
							   		  List droppedTransferables, 
							   		  List droppedTransferableIndices,
											 Point dropLocation,
							   		  Component sourceComponent,
							   		  Component targetComponent, 
							    	  boolean isCopy ) {

		super( source, droppedTransferables, dropLocation, sourceComponent, targetComponent );
	
		fDroppedTransferableIndices = droppedTransferableIndices;
		fIsCopy = isCopy;
	}

	/**
	 * @return the indices of the dropped transferables
	 */
	public List getDroppedTransferableIndices() {
		return fDroppedTransferableIndices;
	}
	
	/**
	 * True asks for a copy. False asks the owner to move the items.
	 */
	public boolean isCopy() {
		return fIsCopy;	
	}
	
}
