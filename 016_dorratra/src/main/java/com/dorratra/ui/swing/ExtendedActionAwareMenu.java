package com.dorratra.ui.swing;

import com.dorratra.ui.action.IExtendedAction;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Action aware JMenu that tears down the actions of its menu items when
 * they are removed or when the menu is torn down.
 */
public class ExtendedActionAwareMenu extends ExtendedJMenu {

	private static final long serialVersionUID = -5783432027748221786L;

	public ExtendedActionAwareMenu() {
		super();
	}

	public ExtendedActionAwareMenu(String s) {
		super(s);
	}

	public ExtendedActionAwareMenu(String s, boolean setStateBasedOnComponents) {
		super(s, setStateBasedOnComponents);
	}

	public ExtendedActionAwareMenu(String s, boolean b, boolean setStateBasedOnComponents) {
		super(s, b, setStateBasedOnComponents);
	}

	/**
	 * Remove the specified component from the menu, tearing down the Action associated with it if
	 * one has been defined. 
	 *
	 * @param  comp the component to be removed
	 */	
	public void remove(Component comp) {		
		// The action is torn down before the component is removed, while it can still be reached
		// from the component.
		teardownActionIfApplicable(comp);
		
		super.remove(comp);
	}

	/**
	 * Remove the component at the specified position from the menu,
	 * tearing down the Action associated with it if one has been defined. 
	 *
	 * @param  pos the position of the component to be removed
	 */	
	public void remove(int pos) {
		
		Component menuComponent = getMenuComponent(pos);
		teardownActionIfApplicable(menuComponent);
		
		super.remove(pos);
	}

	/**
	 * Remove the specified JMenuItem from the menu, tearing down the Action associated with it if 
	 * one has been defined.
	 *
	 * @param  item the <code>JMenuItem</code> to be removed from the menu
	 */	
	public void remove(JMenuItem item) {
		teardownActionIfApplicable(item);
		
		super.remove(item);
	}
	
	/**
	 * Ensure that the underlying action tears down all its resources
	 */
	public void tearDownExtendedJMenu(boolean tearDownNestedExtendedJMenus) {
		
		// Tears down the item actions before the superclass teardown, which may remove or clear
		// the items.
		Component menuComponents[] = getMenuComponents();
		for ( int i = 0; i < menuComponents.length; i++ ) {
			teardownActionIfApplicable(menuComponents[i]);
		}
		
		super.tearDownExtendedJMenu(tearDownNestedExtendedJMenus);
	}
	
	
	private void teardownActionIfApplicable(Component component) {
		// Only buttons can carry an Action; any other component is passed over.
		if ( component instanceof AbstractButton ) {
			Action action = ((AbstractButton) component).getAction();
			if ( action != null && action instanceof IExtendedAction ) {
				((IExtendedAction) action).IExtendedAction_tearDown();
			}
		}	
	}
	
	
	
}
