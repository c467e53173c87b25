/*
 * Before a JMS send, adds the outgoing transaction correlation id to the MIME headers object given
 * as first argument, writing it under both keys defined in Cache. Errors are logged and never
 * propagate, so the traced send continues without the header.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.correlation.WSClientCorrelationTracer;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Method;

/**
 * Stores the correlation Id into the JMS headers
 */
public class JMSSenderQueueTracer extends WSClientCorrelationTracer
{

	public JMSSenderQueueTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
			Object sampleTracedObject)
	{
		super(agent, parameters, probe, sampleTracedObject);
	}

	public void ITracer_startTrace(int tracerIndex, InvocationData data)
    {
        WSMUtils.getLogger().debug("\nSTART:JMSSenderQueueTracer.ITracer_startTrace()");
        try
        {
            Object objMimeHeaders = data.getInvocationParameterAsObject(0);

            //invoke setHeader to set CorrelationID.
            Method mthSetHeader = objMimeHeaders.getClass().getMethod("setHeader", String.class, String.class);
            CorrelationId corrID = new CorrelationId();
            // A new CorrelationId supplies the outgoing id in header-ready form.
            String strCorId = corrID.getOutgoingCorrelationIdStrippedForHeader();
            
            // store it on the 2 different ones so that our correlation tracers or Weblogic can access the information the way they expect to see it.
            mthSetHeader.invoke(objMimeHeaders, Cache.CORRELATION_ID_KEY, strCorId);
            mthSetHeader.invoke(objMimeHeaders, Cache.CORRELATION_ID_KEY_WL, strCorId);

            WSMUtils.getLogger().debug("set the Correlation Id as:"+strCorId);
		}
		catch (Throwable t)
		{
			WSMUtils.getLogger().error("JMSSenderQueueTracer ITracer_startTrace exception "
					+ WSMUtils.dumpStackTrace(t));
		}
		WSMUtils.getLogger().debug("END:JMSSenderQueueTracer.ITracer_startTrace()");
	}



}
