/*
 * Restores a correlation context at the start of a traced server web-service call. The
 * CORRELATION_NAMESPACE token in the configured name parameter is replaced by a namespace URI. The
 * {DynamicParams...} schema is then extracted from that name and evaluated against the invocation
 * by a DynamicParamsProcessor. The "Local_CorrelationId" entry of the resulting map decides how a
 * CorrelationId is constructed. paramsSchema and dynamicProperties are instance state shared by
 * concurrent calls and are accessed under the instance lock; any Throwable is logged and
 * swallowed.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.DynamicParamsProcessor;
import com.dorratra.util.properties.AttributeListing;

import java.util.Enumeration;
import java.util.HashMap;

public class WSServerFlexibleCorrelationTracer extends WSCorrelationTracer {

	private static final String kReservedWSDMTransactionContext = "Reserved WSDM Transaction Context";

	private DynamicParamsProcessor paramsSchema;
	public WSServerFlexibleCorrelationTracer(IAgent agent,
			AttributeListing attributes, ProbeIdentification probe,
			Object tracedClass) {
		super(agent, attributes, probe, tracedClass);
	}

	private void listHeaders(Object servletRequestImpl) throws Exception {
		Enumeration e;
		WSMUtils.getLogger().debug("WSServerCorrelationTracer Headers as name/value pairs)");
		for (e = (Enumeration) WSMUtils.invokeMethodOnObject(servletRequestImpl,
				"getHeaderNames"); e.hasMoreElements();) {
			Object nextElementVar = e.nextElement();
			WSMUtils.getLogger().debug(
					nextElementVar
							+ " "
							+ WSMUtils.invokeMethodOnObject(servletRequestImpl,
									"getHeader", new Class[]{String.class},
									new Object[]{nextElementVar}));
		}
	}

	private String dynamicParamSyntax = null;

	private HashMap dynamicProperties = null;

	/**
	 * Builds the processor with the agent's feedback channel and a null correlation id, then
	 * stores this invocation's evaluated property map in dynamicProperties for ITracer_startTrace
	 * to read under the same lock.
	 */
	private final void initialiseParams(String name,
			InvocationData invocationData) throws Exception {

		if (dynamicParamSyntax == null) {
			String dynamicParamSyntax = getDynamicParamsString(name);
			paramsSchema = DynamicParamsProcessor.getInstance(
					getAgent().IAgent_getModuleFeedback(), dynamicParamSyntax,
					null);

			dynamicProperties = paramsSchema
					.processDynamicParams(invocationData);

		}
	}

	/**
	 * Returns the text between "{DynamicParams" and the next "}", so "x{DynamicParams;a}" yields
	 * ";a". If either delimiter is missing, it throws.
	 */
	private final String getDynamicParamsString(String formattedName)
			throws Exception {
		String formattingName = null;
		int startIndex = formattedName.indexOf("{DynamicParams");
		if (startIndex != -1) {
			formattingName = formattedName.substring(startIndex);
			int finishIndex = formattingName.indexOf("}");
			if (finishIndex != -1) {
				formattingName = formattingName.substring("{DynamicParams"
						.length(), finishIndex);
			} else {
				throw new Exception("'}' is missing in trace param schema. ");
			}
		} else {
			throw new Exception("'{' is missing in trace param schema. ");
		}
		return formattingName;
	}

	public void ITracer_startTrace(int index, InvocationData invocationData) {
		try {
			WSMUtils.refreshLogLevels();
			WSMUtils
					.getLogger()
					.debug(
							"WSServerFlexibleCorrelationTracer ITracer_startTrace data.getInvocationObject() "
									+ invocationData.getInvocationObject()
											.getClass());

			String formattedName = super.getNameParameter();

			// Consecutive repeats of the token collapse into one URI, because the group is matched
			// with +; a name without the token is left unchanged.
			formattedName = formattedName.replaceAll("(?:CORRELATION_NAMESPACE)+",
					"http://www.vendor.example/apm");
			WSMUtils
					.getLogger()
					.debug(
							"WSServerFlexibleCorrelationTracer ITracer_startTrace formattedName="
									+ formattedName);

			Object currentContext;
			// Reading Local_CorrelationId inside the lock ties the value to the map this call's
			// initialiseParams stored.
			synchronized (this) {
				initialiseParams(formattedName, invocationData);
				currentContext = dynamicProperties
						.get("Local_CorrelationId");
			}
			// A missing entry and an empty string both fall back to the no-argument CorrelationId;
			// any other value is passed on through toString.
			if (currentContext == null || currentContext.equals("")) {
				WSMUtils
				.getLogger()
						.debug(
								"WSServerFlexibleCorrelationTracer ITracer_startTrace no header");
				new CorrelationId();
			} else {
				new CorrelationId(currentContext.toString());
			}
		} catch (Throwable bomb) {
			WSMUtils
			.getLogger()
					.error(
							"WSServerFlexibleCorrelationTracer ITracer_startTrace exception "
									+ WSMUtils.dumpStackTrace(bomb));
		}
	}
}
