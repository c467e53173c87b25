package com.dorratra.ui.linking;

import javax.swing.Icon;

/**
 * Implemented by anything that can be picked as a link target; the target window class returned
 * here is what the item resolves to when the link is followed.
 */
public interface IHyperlinkNavigatorItem
{
	/**
	 * What if target on another server has been deleted but it still looks like OK to link to...
	 * 
	 * @return false if this item should not be the target of a link 
	 */
	public boolean isValid();
	/**
	 * This is the object that we define the hyperlinks in the target to.
	 *  
	 * @return an object that implements equals...
	 */
	public Object getItem();
	/**
	 * Name for the linking dialog
	 * 
	 * @return the name shown in the linkDialogs if there is also a navigator, use that of the detailed info
	 */
	public String getName();	
	/**
	 * Icon to be shown in the lists - leave null for preference default
	 */
	public Icon getIcon();
	/**
	 * The Class definition of the target window that should appear if this object is linked
	 * to...
	 * 
	 * @return the class which can be resolved to the correct target window
	 */
	public Class getTargetWindowClass();
}
