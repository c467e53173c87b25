/*
 * Builds an Edit menu holding one Select All item, whose label, mnemonic and accelerator come from
 * the string localizer by fixed keys. The constructor registers a listener with the selection
 * broker. On each selection change it enables Select All only when at least one selectable in the
 * current selection supports the selectAllActionKey action. Triggering Select All runs every
 * action of that key gathered from the current selection, passing each the same ActionEvent.
 * Teardown unregisters the listener and clears both fields, so getSelectAllAction returns null
 * afterwards.
 */
package com.dorratra.ui.swing;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.WilyUIUtilities;
import com.dorratra.ui.action.AOneWayExtendedAction;
import com.dorratra.ui.action.ExtendedActionException;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.selection.ANonVetoingSelectionChangeListener;
import com.dorratra.ui.selection.ISelectionChangeListener;
import com.dorratra.ui.selection.Selection;
import com.dorratra.ui.selection.SelectionChangedEvent;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JMenuItem;

/**
 * Generic 'Edit' JMenu providing basic Edit operations such as selectAll.
 */
public class EditJMenu extends ExtendedJMenu {
	private static final long serialVersionUID = -1781037654274664508L;

	private IGenericServices fGenericServices;
	private IExtendedAction fSelectAllAction;
	private ISelectionChangeListener fMenuSelectionChangeListener;

	public EditJMenu(IGenericServices genericServices) {
		// The menu label is looked up inline because the super call must come before any field is
		// set.
		super(genericServices.IGenericServices_getStringLocalizer().IStringLocalizer_getLocalizedString("Edit_Menu_Key"));

		fGenericServices = genericServices;
		WilyUIUtilities.setLocalizedMnemonic(this, "Edit_Menu_Mnemonic_Key", fGenericServices.IGenericServices_getStringLocalizer());

		fMenuSelectionChangeListener = new SelectionChangeListener();
		genericServices.IGenericServices_getSelectionBroker().addSelectionChangeListener(fMenuSelectionChangeListener);

		// Must run before any selection change reaches the listener, which dereferences
		// fSelectAllAction.
		initUI();
	}

	private void initUI() {		
		fSelectAllAction = new SelectAllAction();
		JMenuItem selectAllMenuItem = add(fSelectAllAction);
		WilyUIUtilities.setLocalizedMnemonic(selectAllMenuItem, "Select_All_Menu_Mnemonic_Key", fGenericServices.IGenericServices_getStringLocalizer());
		WilyUIUtilities.setLocalizedAccelerator(selectAllMenuItem, "Select_All_Menu_Accelerator_Key", fGenericServices.IGenericServices_getStringLocalizer());
	}

	public void tearDownExtendedJMenu(boolean tearDownNestedExtendedJMenus) {
		// The superclass teardown runs first; the listener is then removed through the same broker
		// it was added to, before the fields are cleared.
		super.tearDownExtendedJMenu(tearDownNestedExtendedJMenus);
		
		fGenericServices.IGenericServices_getSelectionBroker().removeSelectionChangeListener(fMenuSelectionChangeListener);

		fSelectAllAction = null;
		fMenuSelectionChangeListener = null;
	}

	private class SelectionChangeListener extends ANonVetoingSelectionChangeListener {
		public void ISelectionChangeListener_selectionChanged(SelectionChangedEvent selectionChangedEvent) {
			Selection selection = fGenericServices.IGenericServices_getSelectionBroker().getCurrentSelection();
			fSelectAllAction.setEnabled(selection.atLeastOneSelectableSupportsAction("selectAllActionKey"));
		}
	}

	/**
	 * Action for 'Select All' that executes all selectAll actions for all selected selectables.
	 */
	private class SelectAllAction extends AOneWayExtendedAction {

		private static final long serialVersionUID = 3108807032822372943L;

		public SelectAllAction() {
			super(fGenericServices.IGenericServices_getStringLocalizer().IStringLocalizer_getLocalizedString("Select_All_Menu_Key"));
		}

		protected void doTriggerAction(ActionEvent actionEvent) throws ExtendedActionException {
			
			// The selection is read again when the action is triggered, not taken from the last
			// change event, so the actions match the current selection; an empty collection makes
			// this a no-op.
			Selection selection = fGenericServices.IGenericServices_getSelectionBroker().getCurrentSelection();
			
			Collection actions = selection.getAllExtendedActionsOfKey("selectAllActionKey");
			
			Iterator iterator = actions.iterator();
			while (iterator.hasNext()) {
				IExtendedAction action = (IExtendedAction) iterator.next();
				
				action.IExtendedAction_triggerAction(actionEvent);
			}
		}
	}

	public IExtendedAction getSelectAllAction() {
		return fSelectAllAction;
	}
	
}
