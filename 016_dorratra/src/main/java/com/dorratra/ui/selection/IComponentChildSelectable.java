package com.dorratra.ui.selection;

import java.awt.Component;

/**
 * Interface that identifies the ComponentSelectable as it's child selectable.
 *
 */

public interface IComponentChildSelectable
{
	// Component that is holding our ComponentSelectable
	public Component getParentComponent();
	/**
	 * Records the component that holds this selectable.
	 */
	public void setParentComponent(Component component);
	

}
