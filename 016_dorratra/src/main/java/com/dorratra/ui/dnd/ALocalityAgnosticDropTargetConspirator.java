/*
 * Base for drop targets whose drops always take the non-local path: since isLocalDrag returns
 * false, DropTargetDispatchListener.drop builds a plain TransferablesDroppedEvent and uses the
 * items-dropped action.
 */
package com.dorratra.ui.dnd;

import com.dorratra.ui.action.ExtendedActionMonitor;
import com.dorratra.ui.action.IExtendedAction;

import java.awt.datatransfer.DataFlavor;

import javax.swing.JComponent;

public abstract class ALocalityAgnosticDropTargetConspirator extends
		AExtendedDropTargetConspirator {

	public ALocalityAgnosticDropTargetConspirator(
			ExtendedActionMonitor extendedActionMonitor,
			DataFlavor[] interestingDataFlavors, 
			boolean acceptMultipleItems,
			JComponent component) {
		
		super(extendedActionMonitor, interestingDataFlavors, acceptMultipleItems, component);
	}

	/**
	 * Drops onto this target are never treated as local drags.
	 */
	public boolean IExtendedDropTargetConspirator_isLocalDrag(
			JComponent sourceComponent) {
		
		return false;
	}
	
	/**
	 * Returning null is acceptable because drop only asks for this action after isLocalDrag
	 * returns true, which never happens here.
	 */
	public IExtendedAction IExtendedDropTargetConspirator_getItemDroppedLocallyAction() {
		return null;
	}
}
