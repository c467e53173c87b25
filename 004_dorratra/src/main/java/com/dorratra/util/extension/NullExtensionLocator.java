package com.dorratra.util.extension;

/**
 * An {@link IExtensionLocator} implementation that always returns an empty
 * list of extension proxies.
 */
public final class NullExtensionLocator implements IExtensionLocator
{
	/**
	 * A new empty array is returned on each call, never null.
	 */
	public IExtensionProxy[] IExtensionLocator_locateExtensionProxies()
	{
		return new IExtensionProxy[0];
	}
}
