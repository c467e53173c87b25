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
 * <code>NIODatagramBoundaryDetectionHelperTracer</code> extends the <code>{@link BoundaryDetectionHelperTracer}</code>
 * <p>
 * Its only responsibility is to check the target of the of the method invocation and is present so correct overridden behavior is executed.<br>
 * It does nothing for non-datagram targets.
 * 
 */
public final class NIODatagramBoundaryDetectionHelperTracer extends BoundaryDetectionHelperTracer implements ITracer {

	/**
	 * Constructor invoked by the agent to initialize the tracer
	 * 
	 * @param agent
	 * @param parameters
	 * @param probeId
	 * @param sampleTracedObject
	 */
	public NIODatagramBoundaryDetectionHelperTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probeId, Object sampleTracedObject) {
		super(agent, parameters, probeId, sampleTracedObject);
	}

	@Override
	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
		// Clamped socket invocations are ignored, so no recording is requested for them.
		if (data.isSocketClamped()) {
			return;
		}

		if (data.getInvocationObject() instanceof DatagramChannel) {

			DatagramChannel channel = (DatagramChannel) data.getInvocationObject();
			// For a connected channel the remote address comes from its socket; an unconnected
			// channel gives null, which is passed on to isClientConnection unchanged.
			InetSocketAddress remoteAddress = (InetSocketAddress) channel.socket().getRemoteSocketAddress();
			// Only a client-side channel reaches the base request.
			if (DatagramChannelMap.isClientConnection(channel, remoteAddress)) {
				// This is a client connection..
				super.ITracer_startTrace(tracerIndex, data);
			}
		}
	}
}
