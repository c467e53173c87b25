/*
 * A link target for a web page that is always valid, has no icon of its own (so the preference
 * default is used) and names URL.class as its target window class; name and element go to the base
 * class.
 */
package com.dorratra.ui.linking;

import java.net.URL;

import javax.swing.Icon;

public class WebBrowserHyperlinkNavigatorItem extends AHyperlinkNavigatorItem
{
	public WebBrowserHyperlinkNavigatorItem(String name, String element)
	{
		super(name,element);
	}
	/* (non-Javadoc)
	 * @see com.dorratra.ui.linking.IHyperlinkNavigatorItem#isValid()
	 */
	public boolean isValid()
	{
		return true;
	}
	/* (non-Javadoc)
	 * @see com.dorratra.ui.linking.IHyperlinkNavigatorItem#getIcon()
	 */
	public Icon getIcon()
	{
		return null;
	}
	/* (non-Javadoc)
	 * @see com.dorratra.ui.linking.IHyperlinkNavigatorItem#getTargetWindowClass()
	 */
	public Class getTargetWindowClass()
	{
		// Callers resolve the window that shows this link from this class.
		return URL.class;
	}
}
