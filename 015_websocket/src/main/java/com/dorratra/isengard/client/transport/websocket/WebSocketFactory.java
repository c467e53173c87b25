/*
 * Socket factory that opens a WebSocket for each requested host and port. Every createSocket
 * variant leads to the host-and-port form, which builds a ws URI, wraps it in a WebSocketAdapter
 * and connects it before returning it as a Socket.
 */
package com.dorratra.isengard.client.transport.websocket;

import com.dorratra.isengard.postofficehub.link.net.ASocketFactory;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.IndexedProperties;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;

/**
 * Creates a websocket on demand and "connects" to the specified URL.  
 *
 */

public class WebSocketFactory extends ASocketFactory {
	private static final String scheme="ws";
	
	public WebSocketFactory(IndexedProperties props, IModuleFeedbackChannel feedback) {
		super(props, feedback);
	}

	public static String getSchema(){
		return scheme;
	}
	
	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		// The adapter is returned only after connect, so callers receive a socket that has already
		// attempted its handshake.
		final URI uri=IsengardWebSocketUrlBuilder.buildWebSocketURI(WebSocketFactory.scheme, host, port);
		WebSocketAdapter socket=new WebSocketAdapter(uri, this.getProperties(), this.getFeedbackChannel(),this.getModule());
		socket.connect();
		return socket;
	}

	@Override
	public Socket createSocket(InetAddress addr, int port) throws IOException {
		// The address becomes its textual IP, so the URI names the IP and not a host name.
		String host=addr.getHostAddress();
		return this.createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddr,
			int localPort) throws IOException, UnknownHostException {
		// The local address and port are not used.
		return this.createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress addr, int port, InetAddress localAddr,
			int localPort) throws IOException {
		return this.createSocket(addr,port);
	}

	@Override
	public int getPort() {
		// Fixed default of 80, the ws port.
		return 80;
	}

	@Override
	public String getSocketType() {
		return "websocket";
	}

}
