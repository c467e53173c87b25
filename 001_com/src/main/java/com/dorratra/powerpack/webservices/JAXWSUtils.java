/*
 * Keeps one lazily created HashMap per thread, so values put by a thread are visible only to later
 * calls on that same thread until they are removed or cleared.
 */
package com.dorratra.powerpack.webservices;

import java.util.HashMap;
import java.util.Map;

public class JAXWSUtils implements KConstants
{
	private static ThreadLocal Cache = new  ThreadLocal()
	{
		@Override
		protected synchronized Object initialValue()
		{
			return new HashMap();
		}
	};
	public static Map get()
	{
		return (Map)Cache.get();
	}
	public static Object get(Object key)
	{
		return get().get(key);
	}
	public static Object put(Object key, Object value)
	{
		return get().put(key, value);
	}
	public static Object remove(Object key)
	{
		return get().remove(key);
	}

	public static void clear()
	{
		get().clear();
	}
}
