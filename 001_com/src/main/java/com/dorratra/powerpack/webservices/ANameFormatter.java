/*
 * Expands the {servicename} and {operationname} placeholders in a metric name. Each value is
 * looked up in the InvocationData cache first, then asked of the subclass, and finally taken from
 * the names last recorded on the current thread. Every call then records what it resolved in the
 * thread's SOWrapper, so later invocations on that thread can fall back to it.
 */
package com.dorratra.powerpack.webservices;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.util.StringUtils;

public abstract class ANameFormatter implements INameFormatter 
{
	protected IAgent getAgent()
	{
		return fAgent;
	}

	/**
	 * A cached value other than the unknown sentinel is reused without calling the subclass, and
	 * anything freshly resolved is stored back so later calls for the same invocation skip
	 * resolution.
	 */
	public String INameFormatter_format(String name, com.dorratra.introscope.agent.trace.InvocationData invocationData)
	{		
		String s = null;
		String t = null;
		
		if (name != null)
		{
			if (name.indexOf(kServiceNamePlaceholder, 0) >=0 )
			{

				s = (String)invocationData.get(kServiceNameKey);

				if (s == null || s.equals(kUnknownService))
				{
					s = getServiceName(invocationData);
					if (s.equals(kUnknownService))
					{
						// Fall back to the name last resolved on this thread
						SOWrapper so = (SOWrapper)kThreadLocal.get();
						if (so != null && so.ServiceName != null)
						{
							s = so.ServiceName;
						}
					}
					invocationData.put(kServiceNameKey, s);
				}

				name = StringUtils.replace(name, kServiceNamePlaceholder, s);
			}
			if (name.indexOf(kOperationNamePlaceholder, 0) >=0 )
			{
				t = (String)invocationData.get(kOperationNameKey);
				if (t == null || t.equals(kUnknownOperationName))
				{
					t = getOperation(invocationData);
					if (t.equals(kUnknownOperationName))
					{
						SOWrapper so = (SOWrapper)kThreadLocal.get();
						if (so != null && so.OperationName != null)
						{
							t = so.OperationName;
						}
					}
				
					invocationData.put(kOperationNameKey, t);
				}
				
				name = StringUtils.replace(name, kOperationNamePlaceholder, t);
			}
			
			
		}
		// This runs even when name is null, and it overwrites a field only with a non-null value.
		// The fallback above already copied any known thread value, so the unknown sentinel can
		// only replace a null.
		if (kThreadLocal.get() == null)
		{
			SOWrapper s2 = new SOWrapper();
			s2.OperationName = t;
			s2.ServiceName = s;
			kThreadLocal.set(s2);
		}
		else
		{
			SOWrapper s2 = (SOWrapper)kThreadLocal.get();
			if (t != null)
				s2.OperationName = t;
			if (s != null)
				s2.ServiceName = s;
		}
		
		return name;
		
	
	}
	private final IAgent fAgent;
	
	public ANameFormatter(IAgent agent)
	{
		fAgent = agent;
	}
	
	private static final ThreadLocal kThreadLocal = new ThreadLocal();
	
	static class SOWrapper
	{
		public String ServiceName;
		public String OperationName;
	}
}
