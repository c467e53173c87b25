package com.dorratra.ui.linking;

/**
 * This interface provides the ability to dispatch a link to the framework
 */
public interface IHyperlinkDispatcher
{
	/**
	 * Dispatch the link
	 * @param anItem The item we are going to dispatch
	 * @param newWindow true if the caller wishes to open in a new window.
	 * @return true if successfully dispatched
     */
	boolean displayHyperlinkNavigatorItem(IHyperlinkNavigatorItem anItem, boolean newWindow);
	
	/**
	 * Dispatch a URL.
	 * @param url - the URL.
	 * @param newWindow true if the caller wishes to open in a new window.
	 * @return true if successfully dispatched
	 */
	boolean openURL(String url, boolean newWindow);
	
	/**
	 * Method to format a URL
	 * @param url -  the URL to format
	 * @return formatted URL or the string if it cannot be formatted
	 */
	String formatURL(String url);
}
