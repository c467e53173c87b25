package com.dorratra.ui.linking;

/**
 * Indicates that this object can display a linked IHyperlinkNavigatorItem.
 * Such a thing could be a Workspace, current Viewer, or a Tile
 * A tile may be able to forward the IHyperlinkNavigatorItem to it's Viewer for an appropriate
 * Viewer rather than a Tile display.   
 */
public interface ILinkTarget
{
	/**
	 * This is to display a link object.
	 * 
	 * @param item IHyperlinkNavigatorItem the object to find/display
	 * 
	 * @return the object that may now be the object to interact with
	 */
	public IHyperlinkNavigatorItem displayHyperlinkNavigatorItem(IHyperlinkNavigatorItem item);
}
