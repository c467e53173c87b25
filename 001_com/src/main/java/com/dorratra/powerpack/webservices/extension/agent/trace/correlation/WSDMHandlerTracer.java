/*
 * A tracer factory that records nothing: start only refreshes the log levels, finish is empty, it
 * never reports itself shut off, and its reentrancy level is fixed once in the constructor.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WSDMHandlerTracer extends ASingleInstanceTracerFactory
{
    private ReentrancyLevel fReEntryLeveL;
    
    public WSDMHandlerTracer (IAgent agent, AttributeListing attributes, ProbeIdentification probe, Object tracedClass)
    {
        super (agent, attributes, probe, tracedClass);
        // Derived from kNone through calculateReentrancyLevel and returned unchanged by every
        // ITracerFactory_getReentrancyLevel call.
        fReEntryLeveL = calculateReentrancyLevel(ReentrancyLevel.kNone);
    }
    
    public ReentrancyLevel ITracerFactory_getReentrancyLevel()
    {
    	return fReEntryLeveL;
    }

    public boolean ITracerFactory_isShutoff()
    {
        return false;
    }

    public void ITracer_startTrace (int index, InvocationData invocationData)
    {
        // An exception from the refresh is printed to standard error and not rethrown, so the
        // traced method still runs.
        try
        {
     	    //Refresh the log levels
        	WSMUtils.refreshLogLevels();
        }
        catch (Exception bomb) { bomb.printStackTrace(); }
    }
    
    public void ITracer_finishTrace (int index, InvocationData invocationData) {}
    
}
