/*
 * On a servlet entry probe, reads the CorID HTTP request header and, when it is present, builds a
 * CorrelationId from its value. Only startTrace does any work. The factory reports no reentrancy
 * level and never reports itself as shut off.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class CXFHTTPServletCorIDTracer extends ASingleInstanceTracerFactory {
    public CXFHTTPServletCorIDTracer(IAgent agent, AttributeListing params, ProbeIdentification probe, Object obj) {
		super(agent, params, probe, obj);
	}

	public void ITracer_finishTrace(int arg0, InvocationData arg1) {
	}

	public void ITracer_startTrace(int arg0, InvocationData data) {
		try {

			// When HTTP correlation reading is disabled in configuration, the request is not
			// inspected at all.
			if (!WSMUtils.correlationHTTPReadEnabled()) { return; }

			// Parameter 0 must be the servlet request, which exposes getHeader(String).
			Object objServletRequest = data.getInvocationParameterAsObject(0);

			Object objCorId = WSMUtils.invokeMethodOnObject(objServletRequest, "getHeader", new Class[]{String.class}, new Object[]{"CorID"});
			
			if (objCorId != null){
                            getAgent().IAgent_getModuleFeedback().debug("Found CorId" + objCorId);
				// The object is not kept, so this line is useful only for what the CorrelationId
				// constructor does with the id and the true flag.
				new CorrelationId(objCorId.toString(), true);
			}

		}catch(Exception e){
                    WSMUtils.handleException(getAgent(), "CXFHTTPServletCorIDTracer ITracer_startTrace", e);
		}

	}

	/**
	 * kNone is returned unconditionally for this tracer.
	 */
	public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
		return ReentrancyLevel.kNone;
	}

	public boolean ITracerFactory_isShutoff() {
		return false;
	}
	

}
