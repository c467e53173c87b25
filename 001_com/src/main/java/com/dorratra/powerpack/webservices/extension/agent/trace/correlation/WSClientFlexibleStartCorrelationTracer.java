/*
 * Runs at the start of a traced client web-service call to prepare dynamic correlation parameters.
 * ITracer_startTrace gets an outgoing correlation id and passes it, with the configured name
 * parameter, to WSFlexibleUtil.processClientString. It pulls the {DynamicParams...} schema out of
 * the result and evaluates it against the invocation through DynamicParamsProcessor. The resulting
 * property map goes to WSFlexibleUtil.setCorrelationId. paramsSchema and dynamicProperties are
 * shared by all calls on the instance, so they are written and read under the instance lock.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.DynamicParamsProcessor;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSFlexibleUtil;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class WSClientFlexibleStartCorrelationTracer extends WSClientCorrelationTracer {
   	private static final String kReservedWSDMTransactionContext = "Reserved WSDM Transaction Context";
	/**
	 * Processor built from the most recently extracted schema; it is replaced whenever
	 * initialiseParams runs its body.
	 */
	private DynamicParamsProcessor paramsSchema;

   	public WSClientFlexibleStartCorrelationTracer(IAgent agent,
			AttributeListing attributes, ProbeIdentification probe,
			Object tracedClass) {
		super(agent, attributes, probe, tracedClass);
	}
   	
	private void listHeaders(Object servletRequestImpl) throws Exception {
		ArrayList headerValues = (ArrayList) WSMUtils.invokeMethodOnObject(servletRequestImpl,
				"getHeaderValuesArrayList");
		ArrayList headerNamesList = (ArrayList) WSMUtils.invokeMethodOnObject(servletRequestImpl,
				"getHeaderNamesArrayList");
		WSMUtils.getLogger().debug("WSClientFlexibleStartCorrelationTracer Headers as name/value pairs)");
		for(int i=0;i<headerNamesList.size();i++) {
			String value = new String((byte []) headerValues.get(i));
			WSMUtils.getLogger().debug((String) headerNamesList.get(i) + " " + value);
		}
	}

	/**
	 * Returns the text between the "{DynamicParams" marker and the first "}" after it. For
	 * "abc{DynamicParams:x=1}tail" the marker starts at 3, the tail is "{DynamicParams:x=1}tail",
	 * the brace sits at 18, and substring(14, 18) gives ":x=1"; "{DynamicParams}" gives an empty
	 * string. A missing marker or closing brace throws, and ITracer_startTrace logs the exception.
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

	private String dynamicParamSyntax = null;

	/**
	 * Property map from the last schema evaluation; ITracer_startTrace reads it right after
	 * initialiseParams fills it.
	 */
	private HashMap dynamicProperties = null;

	/**
	 * Builds a DynamicParamsProcessor for the schema in name, using the agent's feedback channel
	 * and the space-replaced correlation id, then stores what processDynamicParams returns for
	 * this invocation in dynamicProperties.
	 */
	private final void initialiseParams(String name, InvocationData invocationData, String corellationId) throws Exception {

		if (dynamicParamSyntax == null) {
			String dynamicParamSyntax = getDynamicParamsString(name);
			paramsSchema = DynamicParamsProcessor.getInstance(
					getAgent().IAgent_getModuleFeedback(), dynamicParamSyntax,
					corellationId);

			dynamicProperties = paramsSchema
			.processDynamicParams(invocationData);
		}
	}

	private void traceSOAPHeader(InvocationData data) {
		if(WSMUtils.getLogger().isDebugEnabled()) {
			try {
				Object obj1 = data.getInvocationParameterAsObject(0);
				obj1 = WSMUtils.invokeMethodOnObject(obj1,"getMessage");
				obj1 = WSMUtils.invokeMethodOnObject(obj1,"getSOAPPart");
				obj1 = WSMUtils.invokeMethodOnObject(obj1,"getEnvelope");
				obj1 = WSMUtils.invokeMethodOnObject(obj1,"getHeader");
				WSMUtils.getLogger().debug("WSClientFlexibleStartCorrelationTracer traceSOAPHeader");
				Class c = obj1.getClass();
				Method m = c.getMethod("getChildElements");
				m.setAccessible(true);
                Iterator i = (Iterator) m.invoke(obj1);
                while(i.hasNext()) {
                	Object obj = i.next();
    				c = obj.getClass();
   					m = c.getMethod("getElementName");
					m.setAccessible(true);
					Object obj2 = m.invoke(obj); 
					String localName = (String) WSMUtils.invokeMethodOnObject(obj2,"getLocalName");
					String URI = (String) WSMUtils.invokeMethodOnObject(obj2,"getURI");
					String prefix = (String) WSMUtils.invokeMethodOnObject(obj2,"getPrefix");
					WSMUtils.getLogger().debug("localName=" + localName + " URI=" + URI + " prefix=" + prefix);
                }
			} catch (Throwable bomb) {
				WSMUtils.getLogger().error("WSClientFlexibleStartCorrelationTracertraceSOAPHeader exception " + WSMUtils.dumpStackTrace(bomb));
			}
		}
	   	
	}
   	@Override
	public void ITracer_startTrace(int index, InvocationData data) {
   		try {
   			//Refresh the log levels
   			WSMUtils.refreshLogLevels();
   			if(WSMUtils.getLogger().isDebugEnabled()) {
   				WSMUtils.getLogger().debug("WSClientFlexibleStartCorrelationTracer ITracer_startTrace data =" + 
   				data + " data.getInvocationObject()=" + data.getInvocationObject() +
   				" agent=" + getAgent() +" data.getClass()=" +data.getClass());
   			}

   			// The id comes back stripped for header use and is first used unchanged to format the
   			// name parameter.
   			String corellationId = (new CorrelationId()).getOutgoingCorrelationIdStrippedForHeader();
   			String formattedName = WSFlexibleUtil.processClientString(getNameParameter(), corellationId);

   			// Each run of spaces becomes one SPACEQQ token, so "a  b c" turns into
   			// "aSPACEQQbSPACEQQc". Only the processor sees this form, since formattedName was
   			// already built from the original id.
   			corellationId = corellationId.replaceAll("(?: )+", "SPACEQQ");
   			// The lock spans both the write in initialiseParams and the read of dynamicProperties,
   			// so concurrent calls on this shared tracer cannot swap maps between them.
   			synchronized (this) {
   				initialiseParams(formattedName, data, corellationId);


   				// Hands on the properties this call's initialiseParams stored.
   				WSFlexibleUtil.setCorrelationId(dynamicProperties);
   			}

   		} catch (Throwable bomb) {
   			// Any failure, including a malformed schema, is only logged; the traced method is not
   			// interrupted.
   			WSMUtils.getLogger().error("WSClientFlexibleStartCorrelationTracer ITracer_startTrace exception " + WSMUtils.dumpStackTrace(bomb));
   		}
	}

}
