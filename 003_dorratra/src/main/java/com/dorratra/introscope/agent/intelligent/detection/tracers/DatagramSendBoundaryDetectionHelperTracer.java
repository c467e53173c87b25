package com.dorratra.introscope.agent.intelligent.detection.tracers;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ITracer;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.nio.DatagramChannelMap;
import com.dorratra.util.properties.AttributeListing;

import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;

/**
 * <code>DatagramSendBoundaryDetectionHelperTracer</code> is responsible for class specific behavior for datagram socket client detection
 * <p>
 * Its only responsibility is to check the target of the of the method invocation and is present so correct overridden behavior is executed.<br>
 * It does nothing for non-datagram targets
 * 
 */
public final class DatagramSendBoundaryDetectionHelperTracer extends BoundaryDetectionHelperTracer implements ITracer {

	/**
	 * send(ByteBuffer, SocketAddress) takes the destination as its second parameter.
	 */
	private final int ADDRESS_PARAM_INDEX = 1;

	/**
	 * Constructor invoked by the agent to initialize the tracer
	 * 
	 * @param agent
	 * @param parameters
	 * @param probeId
	 * @param sampleTracedObject
	 */
	public DatagramSendBoundaryDetectionHelperTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probeId, Object sampleTracedObject) {
		super(agent, parameters, probeId, sampleTracedObject);
	}

	@Override
	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
		// Clamped socket invocations are ignored, so no recording is requested for them.
		if (data.isSocketClamped()) {
			return;
		}
		// The destination is known before the send, so the check runs at start;
		// non-InetSocketAddress destinations are skipped.
		if (data.getInvocationObject() instanceof DatagramChannel && data.hasInvocationParametersAvailable()
				&& data.getInvocationParameterAsObject(ADDRESS_PARAM_INDEX) instanceof InetSocketAddress) {

			DatagramChannel channel = (DatagramChannel) data.getInvocationObject();
			InetSocketAddress remoteAddress = (InetSocketAddress) data.getInvocationParameterAsObject(ADDRESS_PARAM_INDEX);
			// Only a client-side send reaches the base request.
			if (DatagramChannelMap.isClientConnection(channel, remoteAddress)) {
				// This is a client connection..
				super.ITracer_startTrace(tracerIndex, data);
			}
		}
	}
}
