package com.dorratra.ui.swing;

import com.dorratra.wilyassert.Assertion;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A standard JMenu, but handed auto self-adjustment based on
 * the status of its components
 */
public class ExtendedJMenu
	extends JMenu
	implements KSwingPropertyNames {

	private static final long serialVersionUID = -5255218342221864980L;
	/**
	 * A zero length menu that can be used in various cases
	 */
	public static JPopupMenu gDummyMenu = new JPopupMenu();

	/**
	 * Set to null by tearDownExtendedJMenu() and recreated by init(), so add and remove calls
	 * after a teardown alone pass null as the listener.
	 */
	private PropertyChangePropogator fPropertyChangePropogator;

	private boolean fSetStateBasedOnComponents = true;

	/**
	 * Constructs an ExtendedJMenu object
	 */
	public ExtendedJMenu() {
		super();
		init();
	}
	/**
	 * Constructs an ExtendedJMenu object with the specified string as
	 * its text
	 *
	 * @param menuLabel String containing the text of the menu label
	 */
	public ExtendedJMenu(String menuLabel) {
		super(menuLabel);
		init();
	}

	/**
	 * Constructs an ExtendedJMenu object with the specified string as
	 * its text
	 *
	 * @param menuLabel String containing the text of the menu label
	 * @param setStateBasedOnComponents
	 *					If true, the state of the menu will be set based
	 *					on the state of its components
	 */
	public ExtendedJMenu(String menuLabel, boolean setStateBasedOnComponents) {
		super(menuLabel);
		fSetStateBasedOnComponents = setStateBasedOnComponents;
		init();
	}

	/**
	 * Constructs an ExtendedJMenu object that is optionally tear-off
	 *
	 * @param menuLabel String to set as the text of the menu
	 * @param topLevelMenu
	 *					toggles the optional tear-off feature for this menu (NOT
	 *					SUPPORTED ON MOST PLATFORMS)
	 * @param setStateBasedOnComponents
	 *					If true, the state of the menu will be set based
	 *					on the state of its components
	 */
	public ExtendedJMenu(String menuLabel, boolean topLevelMenu, boolean setStateBasedOnComponents) {
		super(menuLabel, topLevelMenu);
		fSetStateBasedOnComponents = setStateBasedOnComponents;
		init();
	}

	private void init() {
		fPropertyChangePropogator = new PropertyChangePropogator();
		if (fSetStateBasedOnComponents) {
			// Runs on an empty menu, so a new syncing menu starts disabled until an enabled item
			// is added.
			syncEnabledStateBasedOnComponents();
		}
	}

	/*
	 * The add() methods here allow us to add our listener to each
	 * component as an override to Container.add()
	 */
	public javax.swing.JMenuItem add(javax.swing.Action a) {
		JMenuItem item = super.add(a);
		addPropertyChangePropogator(item);
		return (item);
	}

	public javax.swing.JMenuItem add(javax.swing.JMenuItem menuItem) {
		// The listener is attached before the item is added here, while add(Action) attaches
		// after, since that item only exists once super.add returns.
		addPropertyChangePropogator(menuItem);
		return (super.add(menuItem));
	}

	public java.awt.Component add(java.awt.Component comp) {
		addPropertyChangePropogator(comp);
		return (super.add(comp));
	}

	public java.awt.Component add(java.awt.Component comp, int index) {
		addPropertyChangePropogator(comp);
		return super.add(comp, index);
	}

	public javax.swing.JMenuItem add(String s) {
		JMenuItem item = super.add(s);
		addPropertyChangePropogator(item);
		return (item);
	}

	/**
	 * Add an integrated toggle action. The toggle action will cause
	 * the action to do whatever the action dictates, and then auto-
	 * toggle the display status on the menu (based on the passed
	 * in initial status). The action name will be used as the label
	 *
	 * @param toggleAction the action to be performed
	 * @param initialState initial state for the toggleing (most end up the same, but this is useful for preferences)
	 */
	public void addToggleAction(
		Action toggleAction,
		boolean initialState) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(toggleAction);
		item.setSelected(initialState);
		/*
		 * For aesthetics, set this to always have the label avoid checkmarks,
		 * so there's no ragged left
		 */
		item.setHorizontalTextPosition(JMenuItem.RIGHT);
		item.setVerticalTextPosition(JMenuItem.CENTER);
		add(item);
	}

	/*
	 * These methods allow us to add our listener to each component
	 * as an override to Container.insert()
	 */
	public javax.swing.JMenuItem insert(javax.swing.Action a, int pos) {
		JMenuItem item = super.insert(a, pos);
		addPropertyChangePropogator(item);
		return (item);
	}

	public javax.swing.JMenuItem insert(javax.swing.JMenuItem mi, int pos) {
		addPropertyChangePropogator(mi);
		return (super.insert(mi, pos));
	}

	public void insert(String s, int pos) {
		super.insert(s, pos);
		// The item is fetched back by position because super.insert(String, int) does not return
		// it.
		JMenuItem item = getItem(pos);
		addPropertyChangePropogator(item);
	}

	/*
	 * These methods allow us to deregister our property change listener
	 * as an override to Container.remove()
	 */
	public void remove(java.awt.Component c) {
		removePropertyChangePropogator(c);
		super.remove(c);
	}

	public void remove(int pos) {
		// getItem returns null for separators and non-JMenuItem components, which therefore keep
		// any listener they had.
		JMenuItem item = getItem(pos);
		if (item != null) {
			removePropertyChangePropogator(item);
		}
		super.remove(pos);
	}

	public void remove(javax.swing.JMenuItem item) {
		removePropertyChangePropogator(item);
		super.remove(item);
	}

	/**
	 * Tears down the menu, removes all of its components and
	 * reinitializes it so that it can continue to be used
	 *
	 * SIDE EFFECT - will do a removePropertyChangeListener() on each component,
	 * enabling garbage collection
	 */
	public void removeAll() {
		// Listeners are detached and components removed before init() builds a fresh propagator
		// and resyncs, leaving the cleared menu disabled when syncing is on.
		tearDownExtendedJMenu();
		super.removeAll();
		init();
	}

	public void removeAll(boolean tearDownNestedExtendedJMenus) {
		tearDownExtendedJMenu(tearDownNestedExtendedJMenus);
		super.removeAll();
		init();
	}


	/**
	 * Adds a property change listener to this component
	 */
	private void addPropertyChangePropogator(Component c) {
		if (fSetStateBasedOnComponents) {
			/*
			 * NOTE: We remove first in case there was already a listener
			 * applied to this component (possible with transfer/insert situations)
			 */
			c.removePropertyChangeListener(fPropertyChangePropogator);
			c.addPropertyChangeListener(fPropertyChangePropogator);
			/* This means that we have one, so resynch the enabled status */
			syncEnabledStateBasedOnComponents();
		}
	}

	/**
	 * Remove the listener associated with the component
	 */
	private void removePropertyChangePropogator(Component c) {
		// When syncing is off no listener was ever attached, so there is nothing to remove.
		if (fSetStateBasedOnComponents) {
			c.removePropertyChangeListener(fPropertyChangePropogator);
		}
	}

	/*
	 * Update the enabled state of this component based on the
	 * state of its components
	 */
	private synchronized void syncEnabledStateBasedOnComponents() {
		/* enabled if any component is enabled */
		Component[] components = getMenuComponents();
		for (int counter = 0; counter < components.length; counter++) {
			if (components[counter].isEnabled()) {
				setEnabled(true);
				return;
			}
		}
		setEnabled(false);
	}

	/**
	 * Tear down the menu by unregistering listeners
	 */
	public void tearDownExtendedJMenu() {
		tearDownExtendedJMenu(false);
	}

	/**
	 * Tear down the menu by unregistering listeners. If requested,
	 * also call tearDownExtendedJMenu() on any nested
	 * ExtendedJMenu
	 *
	 * @param tearDownNestedExtendedJMenus
	 *				If true, call tearDownExtendedJMenu() on 
	 *				any nested ExtendedJMenu
	 */
	public void tearDownExtendedJMenu(boolean tearDownNestedExtendedJMenus) {
		/* remove the listeners from components on this menu */
		Component[] components = getMenuComponents();
		for (int counter = 0; counter < components.length; counter++) {
			Component current = components[counter];
			removePropertyChangePropogator(current);
			// Nested menus are torn down only on request; otherwise they keep their own listeners
			// while being removed from this one.
			if (	
					(tearDownNestedExtendedJMenus) && 
					(current instanceof ExtendedJMenu)) {
				((ExtendedJMenu)current).tearDownExtendedJMenu(true);
			}
		}
		/* remove our listener and prevent it from being used further */
		fPropertyChangePropogator = null;

		/* remove the actual components */
		super.removeAll();
		Assertion.wilyAssert(getComponentCount() == 0);
	}


	private class PropertyChangePropogator
		implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			// Only the "enabled" property triggers a resync; other property changes are ignored.
			if (evt.getPropertyName().equals("enabled")) {
				syncEnabledStateBasedOnComponents();
			}
		}
	}

}
