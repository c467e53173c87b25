/*
 * Reads the CorID header from the first argument of a traced HTTP request call at trace start and
 * builds a CorrelationId from it, so the incoming id is continued. With no usable header, a new
 * CorrelationId is built instead. Only startTrace is overridden, and nothing is read when HTTP
 * correlation reading is disabled.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WL81ServerHTTPCorrelationTracer extends
		WSCorrelationTracer {

	public WL81ServerHTTPCorrelationTracer(IAgent agent,
			AttributeListing attributes, ProbeIdentification pi, Object sample) {
		super(agent, attributes, pi, sample);
	}
	
	@Override
	public void ITracer_startTrace(int index, InvocationData data) {

		try {
			WSMUtils.refreshLogLevels();
			
			WSMUtils.getLogger().debug("WL81ServerHTTPCorrelationTracer ITracer_startTrace data.getInvocationObject() "+data.getInvocationObject().getClass());
			
			if(!WSMUtils.correlationHTTPReadEnabled())
				return; 

			Object httpRequestMessage = data.getInvocationParameterAsObject(0);

			// getHeader is called by name through WSMUtils on whatever object arrives as argument
			// 0. A missing header and an empty one are both treated as absent below.
			Object httpCookie = WSMUtils.invokeMethodOnObject(httpRequestMessage,
					"getHeader", new Class[] { String.class }, new Object[] {"CorID"});

			// use the incoming correlation id if present, otherwise start a new one
			if ((httpCookie == null) || (httpCookie.equals(""))) {
				WSMUtils.getLogger().debug("WL81ServerHTTPCorrelationTracer ITracer_startTrace no header");
				new CorrelationId();
			} else {
				new CorrelationId(httpCookie.toString());
			}
		} catch (Throwable e) {
			// Any failure, reflection errors included, is logged with its stack trace and not
			// rethrown, so the traced call goes on.
			WSMUtils.getLogger().error("WL81ServerHTTPCorrelationTracer ITracer_startTrace exception "+WSMUtils.dumpStackTrace(e));
		}
	}
}
