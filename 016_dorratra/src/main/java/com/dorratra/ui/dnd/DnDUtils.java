/*
 * Static helpers for wiring drag and drop into a component tree and for choosing drag cursors.
 * initTopLevelDragAndDrop gives the top component a target with its conspirator.
 * propagateDefaultDropTargetSync then gives each descendant that has no drop target an
 * ExtendedDropTarget without a conspirator. Drags over child components are therefore caught, and
 * DropTargetDispatchListener routes them up to an interested ancestor.
 */
package com.dorratra.ui.dnd;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.datatransfer.KDataTransferConstants;
import com.dorratra.wilyassert.Assertion;
import com.dorratra.wilyassert.SwingAssertion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;

import javax.swing.JComponent;

public class DnDUtils implements KDataTransferConstants {
	DnDUtils() {}
	static public void propagateDefaultDropTargetSync(IGenericServices genericServices, Component topComponent) {
		SwingAssertion.assertSwingSafe(topComponent);

		if (Boolean.getBoolean("java.awt.headless"))
			return; // java.awt.dnd.DropTarget class does not have a headless safe constructor

		if (topComponent.getDropTarget() == null) {
			new ExtendedDropTarget(genericServices, topComponent);
		}

		// Recursion continues into the children even when this component already had a drop
		// target, so nested subtrees still receive default targets.
		if (topComponent instanceof Container) {
			Container parentContainer = (Container) topComponent;
			int childCount = parentContainer.getComponentCount();
			Component[] children = parentContainer.getComponents();
			for (int i = 0; i < childCount; i++) {
				propagateDefaultDropTargetSync(genericServices, children[i]);
			}
		} else {
			return;
		}
	}
	
	static public Cursor dragActionToCursor(int action) {
		Cursor dragCursor = null;
		switch (action) {
		case DnDConstants.ACTION_MOVE:
			dragCursor = DragSource.DefaultMoveDrop;
			break;
		case DnDConstants.ACTION_COPY:
			dragCursor = DragSource.DefaultCopyDrop;
			break;
		// Copy-or-move shows the copy cursor. Any other value trips the assertion and leaves
		// dragCursor null.
		case DnDConstants.ACTION_COPY_OR_MOVE:
			dragCursor = DragSource.DefaultCopyDrop;
			break;
		case DnDConstants.ACTION_LINK:
			dragCursor = DragSource.DefaultLinkDrop;
			break;
		default:
			Assertion.wilyAssert(false, "DataTransferUtils.dragActionToCursor unknown cursor for action: " + action);
		}
		return dragCursor;
	}
	
	public static void initTopLevelDragAndDrop(IGenericServices genericServices, JComponent component,
			IExtendedDropTargetConspirator conspirator) {

		// This target is installed before propagation, so the top component already has a drop
		// target and propagation leaves it in place.
		new ExtendedDropTarget(genericServices, component, conspirator);
		propagateDefaultDropTargetSync(genericServices, component);
	}	
}
