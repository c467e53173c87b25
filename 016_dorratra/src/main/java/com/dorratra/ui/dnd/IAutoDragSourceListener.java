package com.dorratra.ui.dnd;

import com.dorratra.ui.action.ExtendedActionMonitor;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.datatransfer.TransferableSet;

import java.awt.Component;
import java.awt.Point;

/**
 * 
 * Class Description:<br><p>
 * This interface is used to get the necessary information from the
 * "owner" of the components being transferred.  If the information is
 * supplied, a lot of common functionality can be reused.
 */
public interface IAutoDragSourceListener
{
	/**
	 * The point is where the drag gesture began, so the returned set can cover only the items
	 * under that point.
	 */
	public TransferableSet IAutoDragSourceListener_getTransferableSet( Component theComp, Point whereItStarted );

	/**
	 * The argument holds the DnD source action bits offered for the drag.
	 */
	public IExtendedAction IAutoDragSourceListener_getDropAction( int sourceActions );

	public ExtendedActionMonitor IAutoDragSourceListener_getActionMonitor();

}
