package com.dorratra.introscope.agent.intelligent.detection.tracers;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ITracer;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.nio.DatagramChannelMap;
import com.dorratra.util.properties.AttributeListing;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

/**
 * <code>DatagramReceiveBoundaryDetectionHelperTracer</code> is responsible for class specific behavior for datagram client detection
 * <p>
 * Its only responsibility is to check the target of the of the method invocation and is present so correct overridden behavior is executed.<br>
 * It does nothing for non-datagram targets.
 * 
 */
public final class DatagramReceiveBoundaryDetectionHelperTracer extends BoundaryDetectionHelperTracer implements ITracer {

	/**
	 * Constructor invoked by the agent to initialize the tracer
	 * 
	 * @param agent
	 * @param parameters
	 * @param probeId
	 * @param sampleTracedObject
	 */
	public DatagramReceiveBoundaryDetectionHelperTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probeId, Object sampleTracedObject) {
		super(agent, parameters, probeId, sampleTracedObject);
	}

	/**
	 * Empty override: the client check needs the return value of receive, which exists only at
	 * finish.
	 */
	@Override
	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
	}

	@Override
	public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
		// Clamped socket invocations are ignored, so no recording is requested for them.
		if (data.isSocketClamped()) {
			return;
		}

		Object invocationObject = data.getInvocationObject();
		/*
		 * We should be at the DatagramChannel.receive(ByteBuffer) method, which should have 1 parameter of type ByteBuffer
		 */
		if (invocationObject instanceof DatagramChannel && data.hasInvocationParametersAvailable()
				&& data.getInvocationParameterAsObject(0) instanceof ByteBuffer && data.hasMethodResultAvailable()) {

			DatagramChannel channel = (DatagramChannel) invocationObject;
			Object result = data.getInvocationReturnValueAsObject();
			// receive returns null when no datagram was available, e.g. in non-blocking mode; only
			// an actual sender address counts.
			if (result != null && result instanceof InetSocketAddress) {
				InetSocketAddress remoteAddress = (InetSocketAddress) result;
				// The sender of the received datagram is checked against the channel to decide
				// whether this side acts as a client.
				if (DatagramChannelMap.isClientConnection(channel, remoteAddress)) {
					// This is a client connection..
					suggestStackTraceRecording();
				}
			}
		}
	}
}
