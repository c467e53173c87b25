/*
 * A DropTarget that pairs a component with an optional conspirator and an enabled flag, and sends
 * all of its drop events through a DropTargetDispatchListener. Targets made without a conspirator
 * never become the chosen target. Their listener still lets drags over them reach an interested
 * ancestor target.
 */
package com.dorratra.ui.dnd;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.datatransfer.KDataTransferConstants;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.util.TooManyListenersException;

public class ExtendedDropTarget extends DropTarget implements KDataTransferConstants {
	private static final long serialVersionUID = -566461979554807642L;
	private IExtendedDropTargetConspirator fExtendedDropTargetConspirator;
	private boolean fEnabled;
	private IGenericServices fGenericServices;

	public ExtendedDropTarget(IGenericServices genericServices, Component c) {
		this(genericServices, c, null);
	}

	public ExtendedDropTarget(IGenericServices genericServices, Component c, IExtendedDropTargetConspirator extendedDropTargetConspirator) {
		super();
		// The services must be stored before the listener is created, because the listener is
		// built from getGenericServices().
		fGenericServices = genericServices;
		setComponent(c);
		setDefaultActions(DnDConstants.ACTION_COPY_OR_MOVE);
		try {
			addDropTargetListener(new DropTargetDispatchListener(getGenericServices()));
		} catch (TooManyListenersException tmle) {
			// If the listener cannot be added, the target stays installed but handles no drag
			// events; the failure is only reported.
			getModuleFeedback().error("unexpected exception - Drop target inactive: " + tmle.getMessage());
		}
		fExtendedDropTargetConspirator = extendedDropTargetConspirator;
		fEnabled = true;
	}

	private IGenericServices getGenericServices() {
		return fGenericServices ;
	}
	private IModuleFeedbackChannel getModuleFeedback() {
		return getGenericServices().IGenericServices_getModuleFeedback();
	}

	/**
	 * The dispatch listener skips a disabled target even when its conspirator is interested.
	 */
	public void setEnabled(boolean enabled) {
		fEnabled = enabled;
	}

	public boolean enabled() {
		return fEnabled;
	}

	public IExtendedDropTargetConspirator getExtendedDropTargetConspirator() {
		return fExtendedDropTargetConspirator;
	}

	public String toString() {
		return "ExtendedDropTarget: enabled: " + enabled() + " comp: " + getComponent();
	}
}
