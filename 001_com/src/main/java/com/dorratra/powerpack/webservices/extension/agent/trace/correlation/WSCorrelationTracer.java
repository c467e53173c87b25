package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

/** Base class for the client and server correlation tracers. It holds the agent's
 * feedback channel as logger; start and finish do nothing here.
 * 
 */
public class WSCorrelationTracer extends AWSCorrelationTracer {
	private static final String kReservedWSDMTransactionContext = "Reserved WSDM Transaction Context";
	protected IModuleFeedbackChannel logger  = null;

	public WSCorrelationTracer(IAgent agent, AttributeListing attributes,
		ProbeIdentification probe, Object tracedClass) {
		super(agent, attributes, probe, tracedClass);
		// The logger comes from the agent's feedback channel, so subclasses can use it from the
		// moment the constructor returns.
		logger = agent.IAgent_getModuleFeedback();
		//Refresh the log levels
		WSMUtils.refreshLogLevels();
	}
	/**
	 * Does nothing here. Subclasses override this to add their correlation work.
	 */
	public void ITracer_startTrace(int index, InvocationData invocationData) {
		
	}

	public void ITracer_finishTrace(int index, InvocationData invocationData) {
	}
}
