/*
 * Reads an incoming correlation id from the SOAP headers of a server-side request when the traced
 * method starts. Nothing happens unless SOAP reading is enabled and the packet's
 * invocationProperties map names the WEBSERVICE_SERVER tier. The message headers are walked by
 * index, and the first header with local part WSCorIDSOAPHeader has its CorID attribute turned
 * into a CorrelationId. If no header matches, a CorrelationId is built with no arguments. Any
 * Throwable is logged and not rethrown.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;
import java.util.Map;

public class WL10ServerJAXWSSOAPCorrelationTracer extends WSCorrelationTracer {

    public WL10ServerJAXWSSOAPCorrelationTracer(IAgent agent, AttributeListing attrs, ProbeIdentification id, Object sample) {
        super(agent, attrs, id, sample);
    }

    public void ITracer_startTrace(int index, InvocationData invdata) {

    	if ( !WSMUtils.correlationSOAPReadEnabled() )
    	{
    		return;
    	}

    	try {

    		if ( logger != null && logger.isDebugEnabled() )
    		{
    			logger.debug ( "WL10ServerJAXWSSOAPCorrelationTracer ITracer_startTrace data.getInvocationObject() "+invdata.getInvocationObject().getClass() );
    		}

    		//Packet
    		Object objPacket = invdata.getInvocationParameterAsObject(0);

    		// The packet is the first invocation parameter here, unlike the WL103 SOAP tracer,
    		// which takes the second; getField finds only public fields, so invocationProperties
    		// must be public on the packet class or one of its superclasses.
    		Field fldInvocation = objPacket.getClass().getField("invocationProperties");


    		Map invocationProps = (Map)fldInvocation.get( objPacket );

    		String strInvocationTier =  (String)invocationProps.get("com.dorratra.invocation.tier");

    		// A missing tier entry returns here with no CorrelationId built; equalsIgnoreCase lets
    		// any casing of WEBSERVICE_SERVER through.
    		if ( strInvocationTier == null || ! strInvocationTier.equalsIgnoreCase("WEBSERVICE_SERVER") )
    		{
    			if ( logger != null && logger.isDebugEnabled() )
    			{
    				logger.debug ( "ServerMapEnablingTracer.ITracer_startTrace() NOT IN SERVER TIER" );
    			}
    			return;
    		}

    		Object message = WSMUtils.invokeMethodOnObject(objPacket, "getMessage");

    		Object headers = WSMUtils.invokeMethodOnObject(message, "getHeaders");

    		if ( logger != null && logger.isDebugEnabled() )
    		{
    			logger.debug ( "WL10ServerJAXWSSOAPCorrelationTracer.ITracer_startTrace() "+ headers.getClass() );
    		}

    		// size and get(int) are called by name on the header list, so it must expose both; a
    		// size of zero skips the loop and leads straight to the no-header branch.
    		int headerLength = (Integer)WSMUtils.invokeMethodOnObject(headers, "size");

    		boolean correlationIdFound = false;

    		// Example: with four headers and matches at indexes 2 and 3, indexes 0 and 1 are
    		// skipped, index 2 is read and the loop breaks, so the header at index 3 is ignored.
    		for (int i = 0; i < headerLength; i++) 
    		{
    			Object header = WSMUtils.invokeMethodOnObject(headers, "get", new Class[] {int.class}, new Object[] { i });

    			if ( logger != null && logger.isDebugEnabled() )
    			{
    				logger.debug ( "WL10ServerJAXWSSOAPCorrelationTracer.ITracer_startTrace() header class"+ header.getClass() );
    			}

    			String localPart = (String)WSMUtils.invokeMethodOnObject(header, "getLocalPart" );

    			if ( logger != null && logger.isDebugEnabled() )
    			{
    				logger.debug ( "WL10ServerJAXWSSOAPCorrelationTracer.ITracer_startTrace() localPart=" + localPart );
    			}

    			// Only the local part is compared, so a header with this local name matches
    			// whatever its namespace.
    			if (!"WSCorIDSOAPHeader".equals(localPart)) 
    			{
    				continue;
    			}

    			String correlationId = null;

    			// The attribute is read with an empty namespace argument and the local name CorID.
    			correlationId = (String) WSMUtils.invokeMethodOnObject ( header, "getAttribute", new Class[] {java.lang.String.class , java.lang.String.class }, new Object[] {"", "CorID" } );

    			if ( logger != null && logger.isDebugEnabled() )
    			{
    				logger.debug ( "WL10ServerJAXWSSOAPCorrelationTracer.ITracer_startTrace() correlationId="+correlationId );
    			}

    			// The object is not stored, so whatever this step contributes comes from the
    			// constructor alone.
    			new CorrelationId(correlationId);
    			correlationIdFound = true;
    			break;
    		}

    		if ( !correlationIdFound )
    		{
    			if ( logger != null && logger.isDebugEnabled() )
    			{
    				logger.debug ( "WL10ServerJAXWSSOAPCorrelationTracer ITracer_startTrace: correlation id not found" );     
    			}
    			// Without a matching header a CorrelationId is still constructed, with no
    			// argument, so both outcomes of the search build one.
    			CorrelationId corId = new CorrelationId();
    		}  

    	} catch ( Throwable ex) {
    		WSMUtils.getLogger().error ( "WL10ServerJAXWSSOAPCorrelationTracer ITracer_startTrace exception " + WSMUtils.dumpStackTrace(ex));
    	}
    }
}
