package com.dorratra.introscope.agent.intelligent.detection.tracers;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ITracer;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.nio.SocketChannelMap;
import com.dorratra.util.properties.AttributeListing;

import java.nio.channels.SocketChannel;

/**
 * <code>NIOSocketBoundaryDetectionHelperTracer</code> extends the <code>{@link BoundaryDetectionHelperTracer}</code>
 * <p>
 * Its only responsibility is to check the target of the of the method invocation and is present so correct overridden behavior is executed.<br>
 * It does nothing for non-socket-channel targets.
 * 
 */
public final class NIOSocketBoundaryDetectionHelperTracer extends BoundaryDetectionHelperTracer implements ITracer {

	/**
	 * Constructor invoked by the agent to initialize the tracer
	 * 
	 * @param agent
	 * @param parameters
	 * @param probeId
	 * @param sampleTracedObject
	 */
	public NIOSocketBoundaryDetectionHelperTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probeId, Object sampleTracedObject) {
		super(agent, parameters, probeId, sampleTracedObject);
	}

	@Override
	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
		// Clamped socket invocations are ignored, so no recording is requested for them.
		if (data.isSocketClamped()) {
			return;
		}

		Object invocationObject = data.getInvocationObject();
		if (invocationObject instanceof SocketChannel) {
			SocketChannel channel = (SocketChannel) invocationObject;
			// Unlike the datagram tracers, no remote address is passed; the channel alone decides
			// whether it is a client connection.
			if (SocketChannelMap.isClientConnection(channel)) {
				super.ITracer_startTrace(tracerIndex, data);
			}
		}
	}
}
