/*
 * On exit from the traced server invocation, reads the thrown exception and the packet passed as
 * first argument. It records the error in the packet's public invocationProperties map under a
 * fixed key, where later code handling the same packet can find it. startTrace does nothing; all
 * work happens after the call returns.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Captures errors that occur during the JAXWS server invocation and stores them in the
 * invocation properties of the packet.
 */
public class InvokerFaultTracer extends ASingleInstanceTracerFactory {

    public InvokerFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }


    public void ITracer_finishTrace(int index, InvocationData data) {
    	WSMUtils.getLogger().debug("START:InvokerFaultTracer.ITracer_finishTrace()");
    	try
    	{
            Throwable error = data.getInvocationThrownException();
            Object objPacket = data.getInvocationParameterAsObject(0);
            // The field is read by reflection, so the packet class must expose a public
            // invocationProperties Map; if it does not, the exception goes to the error handler
            // and nothing is stored.
            Field fldInvocation = objPacket.getClass().getField("invocationProperties");
            Map invocationProps = (Map) fldInvocation.get(objPacket);
            Throwable objInvocationError = (Throwable) invocationProps.get("com.dorratra.jaxws.weblogic.server.error");

    		if (error != null)  {
    			// An error already stored is kept, so only the first one recorded for the packet
    			// survives; the cause is stored in preference to the wrapper.
    			if (objInvocationError==null)
    				invocationProps.put("com.dorratra.jaxws.weblogic.server.error",error.getCause() != null ? error.getCause() : error);
    			
                // An error without a cause is printed itself.
                Throwable errCause = error.getCause() != null ? error.getCause() : error;
    			WSMUtils.getLogger().debug("InvokerFaultTracerError END PRINT:"+errCause.getMessage());
    		}
    	}
    	 catch (Exception e) {
             WSMUtils.handleError(getAgent(), e.getMessage(), e);
         }

    	WSMUtils.getLogger().debug("END:InvokerFaultTracer.ITracer_finishTrace()");
    }


    public void ITracer_startTrace(int index, InvocationData data) {
    }


    public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
        return ReentrancyLevel.kNone;
    }


    public boolean ITracerFactory_isShutoff() {
        return false;
    }

}
