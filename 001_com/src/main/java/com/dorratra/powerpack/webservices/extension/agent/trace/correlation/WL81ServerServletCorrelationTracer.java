/*
 * Continues or starts a correlation id at the start of a traced servlet call. The CorID header of
 * argument 0 becomes a CorrelationId, and a missing or empty header yields a new one. Unlike the
 * HTTP variant, it reads the header without first checking any correlation setting.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WL81ServerServletCorrelationTracer extends
		WSCorrelationTracer {

	public WL81ServerServletCorrelationTracer(IAgent agent,
			AttributeListing attributes, ProbeIdentification pi, Object sample) {
		super(agent, attributes, pi, sample);
	}
	
	@Override
	public void ITracer_startTrace(int index, InvocationData data) {

		try {
            WSMUtils.refreshLogLevels();
			WSMUtils.getLogger().debug("WL81ServerServletCorrelationTracer ITracer_startTrace data.getInvocationObject() "+data.getInvocationObject().getClass());

			Object httpRequest = data.getInvocationParameterAsObject(0);

			// The CorrelationId objects built below are not kept, so any effect of this step lies
			// in the CorrelationId constructors themselves.
			Object httpCookie = WSMUtils.invokeMethodOnObject(httpRequest,
					"getHeader", new Class[] { String.class }, new Object[] {"CorID"});

			// use the incoming correlation id if present, otherwise start a new one
			if ((httpCookie == null) || (httpCookie.equals(""))) {
				WSMUtils.getLogger().debug("WL81ServerServletCorrelationTracer ITracer_startTrace no header");
				new CorrelationId();
			} else {
				new CorrelationId(httpCookie.toString());
			}
		} catch (Throwable e) {
			// Errors are logged with their stack trace and not rethrown, so a tracing failure does
			// not interrupt the servlet call.
			WSMUtils.getLogger().error("WL81ServerServletCorrelationTracer ITracer_startTrace exception "+WSMUtils.dumpStackTrace(e));
		}
	}
}
