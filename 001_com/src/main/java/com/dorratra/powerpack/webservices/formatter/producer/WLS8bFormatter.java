package com.dorratra.powerpack.webservices.formatter.producer;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;

import java.lang.reflect.Method;

/**
 * Formatter that reads service and operation names by reflection from the invocation parameters,
 * so no server classes are needed at compile time.
 */
public class WLS8bFormatter extends AFormatter {

	public WLS8bFormatter(IAgent agent) {
		super(agent);
	}

	/**
	 * Takes the name from getName() on parameter 0; any failure is reported and "UnknownService"
	 * is returned instead.
	 */
	public String getServiceName(InvocationData data) {
		String name = null;
		try {
			Object o = data.getInvocationParameterAsObject(0);
			name = (String) WSMUtils.invokeMethodOnObject(o, "getName");
			//Verify that the name is ok for the ResourceSafe Perspective
			name = WSMUtils.formatURLToBeResourceSafe(name);
		} catch (Throwable t) {
			// Catch, report, continue on.
			WSMUtils.handleError(getAgent(),
					"WebServices_Error_Determining_Service_Name", t);
		}
		return name == null ? "UnknownService" : name;
	}

	public String getOperation(InvocationData data) {

		String operation = super.getOperation(data);
		// Falls back to the context property only when the base formatter could not name the
		// operation.
		if (operation.equals("UnknownOperationName")) {
			try {
				Object mcontext = getMessageContext(data);
				Class cl = mcontext.getClass();
				Method getProperty = WSMUtils
						.findGetPropertyWithStringArgMethod(cl);
				Object value = getProperty.invoke(mcontext,
						"weblogic.webservice.context");
				Object messageContext = WSMUtils.invokeMethodOnObject(value,
						"getLastMessageContext");
				operation = getLocalName(messageContext);
			} catch (Throwable t) {
				// Catch, report, continue on.
				WSMUtils.handleError(getAgent(),
						"WebServices_Error_Determining_Operation_Name", t);
			}
		}
		// strip a trailing "Response" from the operation name

		if (operation != null) {
			// Strips only a "Response" that does not start the name: "getQuoteResponse" gives
			// "getQuote", while "Response" alone is kept because index 0 fails the test.
			int index = operation.lastIndexOf("Response");
			if (index > 0) {
				operation = operation.substring(0, index);
			}
		}

		// If we don't get the name, we need to set it to indicate that.
		return operation == null ? "UnknownOperationName" : operation;
	}

	/**
	 * The message context is the third invocation parameter, index 2.
	 */
	protected Object getMessageContext(InvocationData data) {
		Object context = data.getInvocationParameterAsObject(2);
		return context;
	}
}
