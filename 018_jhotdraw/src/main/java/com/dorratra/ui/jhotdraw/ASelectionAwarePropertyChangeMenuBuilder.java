/*
 * Builds menu actions that set one property on whatever is selected, and retargets them as the
 * selection changes. Each createChangePropertyAction call records a swappable wrapper and its
 * outermost action through trackAction, and addMenuActions adds those outer actions to a menu. The
 * listener registered in the constructor points every wrapper at the selection's change actions
 * when any selected item has the property, and at null otherwise. The teardown method removes the
 * listener and tears down the outer actions, and subclasses create their actions inside doInit.
 */
package com.dorratra.ui.jhotdraw;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.WilyUIUtilities;
import com.dorratra.ui.action.CompoundExtendedAction;
import com.dorratra.ui.action.DummyProducingExtendedAction;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.action.MultiplexedExtendedAction;
import com.dorratra.ui.action.MutableExtendedActionWrapper;
import com.dorratra.ui.selection.ANonVetoingSelectionChangeListener;
import com.dorratra.ui.selection.Selection;
import com.dorratra.ui.selection.SelectionBroker;
import com.dorratra.ui.selection.SelectionChangedEvent;
import com.dorratra.util.KeyValuePair;
import com.dorratra.util.text.IStringLocalizer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JMenu;

public abstract class ASelectionAwarePropertyChangeMenuBuilder {
	protected ASelectionAwarePropertyChangeMenuBuilder( IGenericServices genericServices, Component parentComponent, String propertyKey ) {
		this.fGenericServices = genericServices;
		this.fParentComponent = parentComponent;
		this.fPropertyKey = propertyKey;
		
		// The listener holds this builder from here on, but it is only registered with the broker
		// at the end of the constructor.
		this.fSelectionChangeListener = new SelectionChangeListener(this);
		
		this.fChangePropertyActionWrappers = new ArrayList();
		this.fFullChangePropertyActions = new ArrayList();
		
		// Both lists exist by now, so a subclass can call createChangePropertyAction from doInit;
		// fields the subclass declares with initializers are not yet assigned here, because the
		// superclass constructor runs first.
		doInit();
		
		// Clears every wrapper made in doInit, so the actions start with no inner action until a
		// selection event arrives.
		setActions(null);
		
		// Registered last so the first event already finds every tracked wrapper in the list.
		getSelectionBroker().addSelectionChangeListener(this.fSelectionChangeListener);
	}
	
	protected abstract void doInit();
	
	protected final IGenericServices getGenericServices() {
		return this.fGenericServices;
	}

	protected final IStringLocalizer getStringLocalizer() {
		return getGenericServices().IGenericServices_getStringLocalizer();
	}

	protected final SelectionBroker getSelectionBroker() {
		return getGenericServices().IGenericServices_getSelectionBroker();
	}
	
	protected final String getPropertyKey() {
		return this.fPropertyKey;
	}

	protected final Component getParentComponent() {
		return this.fParentComponent;
	}
	
	/**
	 * Builds a compound that runs a producer of the pair (property key, propertyValue) and then
	 * the wrapper, in that order. The compound is wrapped for monitored reporting and then for
	 * forced queuing of selection changes. The inner wrapper is tracked so that selection changes
	 * can retarget it, and the outermost action is returned and tracked so that menus and teardown
	 * use it.
	 */
	protected final IExtendedAction createChangePropertyAction( String actionName, Object propertyValue ) {
		CompoundExtendedAction changePropertyAction = new CompoundExtendedAction(actionName);

		KeyValuePair propertyToProduce = new KeyValuePair(getPropertyKey(), propertyValue);
		IExtendedAction producePropertyAction = new DummyProducingExtendedAction(propertyToProduce);
		
		MutableExtendedActionWrapper changePropertyActionWrapper = new MutableExtendedActionWrapper(actionName);

		changePropertyAction.addExtendedAction(producePropertyAction);
		changePropertyAction.addExtendedAction(changePropertyActionWrapper);

		IExtendedAction fullAction = WilyUIUtilities.makeMonitoredReportingAction(changePropertyAction, getGenericServices(), getParentComponent());

		IExtendedAction forceQueueSelectionChangesAction = getGenericServices().IGenericServices_getSelectionBroker().makeForceQueueSelectionChangesAction(fullAction);
		
		trackAction(changePropertyActionWrapper, forceQueueSelectionChangesAction);

		return forceQueueSelectionChangesAction;
	}
	
	/**
	 * Keeps the two lists parallel, with one entry in each per call. actionWrapper must be a
	 * MutableExtendedActionWrapper, because setActions casts every entry of the first list to that
	 * class.
	 */
	protected final void trackAction( IExtendedAction actionWrapper, IExtendedAction fullAction ) {
		this.fChangePropertyActionWrappers.add(actionWrapper);
		this.fFullChangePropertyActions.add(fullAction);
	}
	
	/**
	 * Adds actions in creation order, and a second call adds them to the menu again.
	 */
	public final void addMenuActions( JMenu menu ) {
		Iterator fullActionsIterator = this.fFullChangePropertyActions.iterator();
		while(fullActionsIterator.hasNext()) {
			IExtendedAction fullAction = (IExtendedAction) fullActionsIterator.next();
			menu.add(fullAction);
		}
	}
	
	/**
	 * Removing the listener first stops selection events from retargeting wrappers whose actions
	 * are being torn down; both lists keep their entries.
	 */
	public void teardown() {
		getSelectionBroker().removeSelectionChangeListener(this.fSelectionChangeListener);
		
		Iterator fullActionsIterator = this.fFullChangePropertyActions.iterator();
		while(fullActionsIterator.hasNext()) {
			IExtendedAction fullAction = (IExtendedAction) fullActionsIterator.next();
			fullAction.IExtendedAction_tearDown();
		}
	}
	
	/**
	 * A single action instance is shared by all wrappers, and null clears them all.
	 */
	private void setActions( IExtendedAction changePropertyAction ) {
		Iterator changePropertyActionWrapperIterator = this.fChangePropertyActionWrappers.iterator();
		while(changePropertyActionWrapperIterator.hasNext()) {
			MutableExtendedActionWrapper aChangePropertyActionWrapper = (MutableExtendedActionWrapper) changePropertyActionWrapperIterator.next();
			aChangePropertyActionWrapper.setExtendedAction(changePropertyAction);
		}
	}
	
	private void handleSelectionChange( Selection selection ) {
		// If any selected item has the property key, every wrapper gets one
		// MultiplexedExtendedAction over the selection's actions under
		// "ChangeFigurePropertyAction"; with none, wrappers are cleared.
		if(selection.atLeastOneSelectableHasProperty(getPropertyKey())) {
			setActions(new MultiplexedExtendedAction(selection.getAllExtendedActionsOfKey("ChangeFigurePropertyAction")));
		} else {
			setActions(null);
		}
	}
	
	private final IGenericServices fGenericServices;
	private final Component fParentComponent;
	private final SelectionChangeListener fSelectionChangeListener;
	private final String fPropertyKey;
	private final Collection/*IExtendedAction*/ fChangePropertyActionWrappers;
	private final Collection/*IExtendedAction*/ fFullChangePropertyActions;
	
	/**
	 * Static nested class with an explicit builder reference, forwarding each event's current
	 * selection.
	 */
	private static class SelectionChangeListener extends ANonVetoingSelectionChangeListener {
		final ASelectionAwarePropertyChangeMenuBuilder menuBuilder;

		private SelectionChangeListener(ASelectionAwarePropertyChangeMenuBuilder builder) {
			this.menuBuilder = builder;
		}
	
		public void ISelectionChangeListener_selectionChanged( SelectionChangedEvent selectionChangedEvent ) {
			this.menuBuilder.handleSelectionChange(selectionChangedEvent.getCurrentSelection());
		}
	}	
}
