package com.dorratra.ui.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

/**
 * 
 * Class Description:<br>
 * This object represents an event where the user dropped one or more transferables
 * on a target component.  It contains a list of the transferables, the component
 * that originally initiated the drag gesture (which might be different than the
 * component that received the drag), and the drop location relative to the target
 * component.
 */
public class TransferablesDroppedEvent extends ActionEvent {

	private static final long serialVersionUID = 6630555385396441095L;

	private List fDroppedTransferables;
	private Point fDropLocation;
	private Component fTargetComponent, fSourceComponent;

	/**
	 * The source component started the drag and can differ from the target that got the drop.
	 */
	TransferablesDroppedEvent( Object source, 
							   List droppedTransferables, 
							   Point dropLocation,
							   Component sourceComponent,
							   Component targetComponent ) {
		super( source, ActionEvent.ACTION_PERFORMED, "" );

		// The list is kept as given and not copied.
		fDroppedTransferables = droppedTransferables;
		// The point is copied, so later moves of the caller's point do not change this event. A
		// null location throws here.
		fDropLocation = new Point( dropLocation );
		fTargetComponent = targetComponent;
		fSourceComponent = sourceComponent;
	}

	/**
	 * @return the transferables that were dropped
	 */
	public List getDroppedTransferables()
	{
		return fDroppedTransferables;
	}
	
	/**
	 * The location is relative to the target component and is returned without a copy, so callers
	 * can change it.
	 */
	public Point getDropLocation()
	{
		return fDropLocation;
	}

	public Component getTargetComponent()
	{
		return fTargetComponent;
	}

	public Component getSourceComponent()
	{
		return fSourceComponent;
	}
}
