package com.dorratra.util.extension;

/**
 * This interface is for a third party to implement when it wishes to load extensions dynamically and publish them
 * for use by the Extension Framework.
 *
 */
public interface IExtensionLocator {
	/**
	 * Finds a list of available extensions. 
	 * 
	 * @return an array of IExtensionProxy, one for each extension that is newly found. Cannot return null.
	 * 
	 */
	public IExtensionProxy[] IExtensionLocator_locateExtensionProxies();
}
