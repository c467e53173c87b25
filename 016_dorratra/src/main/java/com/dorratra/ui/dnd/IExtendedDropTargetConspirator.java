/*
 * Declares the callbacks a drop-target helper calls on the component's owner. They supply the
 * owner's action monitor, say whether a given transferable-set flavor is wanted at a point, update
 * highlighting, check for a local drag, and supply the actions for a drop.
 */
package com.dorratra.ui.dnd;

import com.dorratra.ui.action.ExtendedActionMonitor;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.datatransfer.TransferableSetDataFlavor;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JComponent;

public interface IExtendedDropTargetConspirator
{
	ExtendedActionMonitor IExtendedDropTargetConspirator_getActionMonitor();
	boolean IExtendedDropTargetConspirator_isInterested( Component theComp, Point where, TransferableSetDataFlavor whatFlavor );
	void IExtendedDropTargetConspirator_updateHilite( Component theComp, Point where, boolean isInterested );
	/**
	 * Unlike the other callbacks, this one takes a JComponent rather than a plain Component.
	 */
	boolean IExtendedDropTargetConspirator_isLocalDrag( JComponent targetComp ); 
	IExtendedAction IExtendedDropTargetConspirator_getItemsDroppedAction();
	IExtendedAction IExtendedDropTargetConspirator_getItemDroppedLocallyAction();
}
