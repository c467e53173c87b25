/*
 * Server side of JMS correlation. It reads the CorID property from the incoming message in
 * parameter 0. If the property holds a non-empty string, a CorrelationId is built from it;
 * otherwise a CorrelationId is created with no argument. Any Throwable, including a failed
 * reflective call, is logged with its stack trace and not rethrown.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class JMSWSServerCorrelationTracer extends WSCorrelationTracer
{

	public JMSWSServerCorrelationTracer(IAgent agent, AttributeListing attributeListing,
											ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
	}

	private static final String kReservedWSDMTransactionContext = "Reserved WSDM Transaction Context";

	@Override
	public void ITracer_startTrace(int tracerIndex, InvocationData data) {

          try
          {
            // Both debug lines build their text whatever the log level, and the calls to
            // getClass() on the invocation object and parameter 0 run on every trace.
            WSMUtils.getLogger().debug("JMSWSServerCorrelationTracer ITracer_startTrace data.getInvocationObject() " + data.getInvocationObject().getClass()
            );

            Object currentMessageObject = data.getInvocationParameterAsObject(0);

            WSMUtils.getLogger().debug("JMSWSServerCorrelationTracer ITracer_startTrace data.getInvocationParameterAsObject(0) " + currentMessageObject.getClass());

            // The property value is cast to String, so a property holding any other type raises an
            // exception that the catch below logs.
            String correlationString = (String)WSMUtils.invokeMethodOnObject(currentMessageObject, "getObjectProperty", new Class[] { String.class }, new Object[] { "CorID" });

            // null and the empty string are both treated as missing. For example, a message whose
            // CorID property is "" goes to the no-argument constructor.
            if ( correlationString == null || correlationString.equals("") )
            {
              WSMUtils.getLogger().debug("JMSWSServerCorrelationTracer ITracer_startTrace no correlation id in JMS Message");
              new CorrelationId();
            }
            else
            {
              new CorrelationId(correlationString);
            }
          }
          catch(Throwable t)
          {
            WSMUtils.getLogger().error("JMSWSServerCorrelationTracer ITracer_startTrace exception "+WSMUtils.dumpStackTrace(t));
          }
        }
}
