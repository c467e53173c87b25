/*
 * Records on finish the exception that the traced invocation threw, keeping it in the
 * invocationProperties map of the packet in parameter 0 under
 * "com.dorratra.jaxws.weblogic.server.error". JaxWSProcessFaultTracer and JaxWSServerFaultTracer
 * read that key to build their fault messages. startTrace is empty.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;
import java.util.Map;

public class InvokerFaultTracer extends ASingleInstanceTracerFactory {

	/**
	 * Constructor.
	 * @param theAgent the agent
	 * @param parameters the spec configuration parameters object
	 * @param probe the probe identification object
	 * @param sampleTracedObject a sample traced object
	 */
	public InvokerFaultTracer (IAgent theAgent, AttributeListing parameters,
								ProbeIdentification probe, Object sampleTracedObject) {
		super (theAgent, parameters, probe, sampleTracedObject);
	}

	/** *  *@see com.dorratra.introscope.agent.trace.ITracer#ITracer_startTrace() */ public void ITracer_startTrace(int index, InvocationData data) {}
	public void ITracer_finishTrace(int index, InvocationData data) {
		WSMUtils.getLogger().debug("START:InvokerFaultTracer.ITracer_finishTrace()");
		try {
			// Null when the call returned normally; the map is still looked up, but nothing is
			// written.
			Throwable error = data.getInvocationThrownException();

			Object objPacket = data.getInvocationParameterAsObject(0);
			// getField finds only public fields. A packet without a public "invocationProperties"
			// raises NoSuchFieldException, which the catch handles.
			Field fldInvocation = objPacket.getClass().getField("invocationProperties");
			Map invocationProps = (Map) fldInvocation.get(objPacket);
			Throwable objInvocationError = (Throwable) invocationProps.get("com.dorratra.jaxws.weblogic.server.error");

			if(error!=null) {
				// The first stored error is kept; later throws on the same packet do not replace
				// it.
				if(objInvocationError == null) {
					// The cause is stored, not the thrown exception itself, unless it has none.
					invocationProps.put("com.dorratra.jaxws.weblogic.server.error", error.getCause() != null ? error.getCause() : error);
				}
				// The message logged comes from the same cause-or-self choice as the stored value.
				Throwable errCause = error.getCause() != null ? error.getCause() : error;
				WSMUtils.getLogger().debug("InvokerFaultTracerError END PRINT:"+errCause.getMessage());
			}
		} catch (Exception e) {
			WSMUtils.handleError(this.getAgent(), e.getMessage(), e);
		}
		WSMUtils.getLogger().debug("END:InvokerFaultTracer.ITracer_finishTrace()");
	}
	/** *  *@return The reentrancyLevel value *  *@see com.dorratra.introscope.agent.trace.ITracerFactory#ITracerFactory_getReentrancyLevel() */ public ReentrancyLevel ITracerFactory_getReentrancyLevel() { return ReentrancyLevel.kNone; }
	/** *  *@see com.dorratra.introscope.agent.trace.ITracerFactory#ITracerFactory_isShutoff() */ public boolean ITracerFactory_isShutoff() { return false; }
}
