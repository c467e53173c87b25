/*
 * Decides whether a drop target accepts a drag, and shows that by turning a highlight border on
 * its component on or off. The constructor wraps the component's current border in a DragBorder
 * and installs it. isInterested filters on how many flavors the dragged set holds and on whether
 * every one of them is of interest. updateHilite only switches that border.
 */
package com.dorratra.ui.dnd;

import com.dorratra.ui.action.ExtendedActionMonitor;
import com.dorratra.ui.datatransfer.DataTransferUtils;
import com.dorratra.ui.datatransfer.TransferableSetDataFlavor;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JComponent;

public abstract class AExtendedDropTargetConspirator implements IExtendedDropTargetConspirator {
	private final DataFlavor [] fInterestingDataFlavors;
	private final boolean fAcceptMultipleItems;
	private final ExtendedActionMonitor fExtendedActionMonitor;
	private final DragBorder fDragBorder;
	
	public AExtendedDropTargetConspirator(
			ExtendedActionMonitor extendedActionMonitor,
			DataFlavor [] interestingDataFlavors, 
			boolean acceptMultipleItems,
			JComponent component) {
		
		fExtendedActionMonitor = extendedActionMonitor;
		fInterestingDataFlavors = interestingDataFlavors;
		fAcceptMultipleItems = acceptMultipleItems;
		
		// The DragBorder is created before setBorder so that it captures the component's existing
		// border, which it keeps painting underneath the highlight.
		fDragBorder = createDragBorder(component);
		component.setBorder(fDragBorder);
	}
	
	protected DragBorder createDragBorder(JComponent component) {
		return new DragBorder(component);
	}
	
	public ExtendedActionMonitor IExtendedDropTargetConspirator_getActionMonitor() {
		return fExtendedActionMonitor;
	}
	
	public boolean IExtendedDropTargetConspirator_isInterested(
			Component targetComponent,
			Point targetComponentLocation,
			TransferableSetDataFlavor transferableSetDataFlavor) {
		
		// Example: with acceptMultipleItems false and a set holding two contained flavors, the
		// count test fails and false is returned without the flavors being checked.
		if ( 
				(fAcceptMultipleItems ||
				 transferableSetDataFlavor.getContainedDataFlavorsCount()
				 <= 1) &&
			    DataTransferUtils.interestedInAllDataFlavors(
			    		transferableSetDataFlavor.getContainedDataFlavors(), 
			    		fInterestingDataFlavors)
		) {
			return true;
		} else {
			return false;
		}
	}
	
	public void IExtendedDropTargetConspirator_updateHilite(
			Component targetComponent,
			Point targetComponentLocation, 
			boolean hilite) {

		if (fDragBorder != null) {
			fDragBorder.hilite(hilite);
		}
	}
}
