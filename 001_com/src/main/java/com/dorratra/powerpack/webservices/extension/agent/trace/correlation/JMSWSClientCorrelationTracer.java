/*
 * Client side of JMS correlation. Before a message is handled by the instrumented method, the
 * outgoing correlation id, in its header form, is attached to the message as the CorID property.
 * Parameter 0 must expose setObjectProperty(String, Object), as a JMS Message does.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class JMSWSClientCorrelationTracer extends WSClientCorrelationTracer
{

	public JMSWSClientCorrelationTracer(IAgent agent, AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
	}

	private static final String kReservedWSDMTransactionContext = "Reserved WSDM Transaction Context";

	@Override
	public void ITracer_startTrace(int tracerIndex, InvocationData data) {


		try{
                    // The debug text is built only when debug logging is enabled.
                    if(

                        WSMUtils.getLogger().isDebugEnabled())
                        WSMUtils.getLogger().debug("JMSWSClientCorrelationTracer ITracer_startTrace:  data.getInvocationObject()=" + data.getInvocationObject()+
                            " data.getClass()=" + data.getClass());


			Object currentMessageObject = data.getInvocationParameterAsObject(0);


			String correlationString = (new CorrelationId()).getOutgoingCorrelationIdStrippedForHeader();

			// Setting the property through reflection avoids a compile-time dependency on the JMS
			// API. The property name CorID matches the name that JMSWSServerCorrelationTracer
			// reads.
			WSMUtils.invokeMethodOnObject(currentMessageObject, "setObjectProperty", new Class[] { String.class, Object.class }, new Object[] { "CorID", correlationString});
		}
		catch(Throwable t){
			WSMUtils.getLogger().error("JMSWSClientCorrelationTracer ITracer_startTrace exception "+WSMUtils.dumpStackTrace(t));
		}
	}
}
