/*
 * Socket factory whose sockets are websocket connections carried over "wss". Each createSocket
 * overload leads to the host-and-port one, which builds the URI, wraps it in a WebSocketAdapter
 * with this factory's TLS context, cipher suites and protocols, and connects it before returning.
 * Local address and port arguments are ignored, and an InetAddress is used by its textual IP
 * address.
 */
package com.dorratra.isengard.client.transport.websocket;

import com.dorratra.isengard.postofficehub.link.net.ASSLSocketFactory;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.IndexedProperties;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;

public class SSLWebSocketFactory extends ASSLSocketFactory {
  private static final String scheme = "wss";

  public SSLWebSocketFactory(IndexedProperties props, IModuleFeedbackChannel feedback) {
    super(props, feedback);
  }

  public static String getSchema() {
    return scheme;
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
    URI uri = IsengardWebSocketUrlBuilder.buildWebSocketURI(scheme, host, port);
    WebSocketAdapter socket = new WebSocketAdapter(uri, getProperties(), getFeedbackChannel(), getModule(), getSSLContext(), getCipherSuites(), getProtocols());
    // The returned socket is already open. A connection that does not open within the adapter's
    // timeout throws IOException here, and no socket is returned.
    socket.connect();
    return socket;
  }

  @Override
  public Socket createSocket(InetAddress addr, int port) throws IOException {
    String host = addr.getHostAddress();
    return createSocket(host, port);
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localAddr, int localPort) throws IOException, UnknownHostException {
    return createSocket(host, port);
  }

  @Override
  public Socket createSocket(InetAddress addr, int port, InetAddress localAddr, int localPort) throws IOException {
    return createSocket(addr, port);
  }

  @Override
  public int getPort() {
    // 443 matches the port the adapter falls back to for TLS when the URI carries none.
    return 443;
  }

  @Override
  public String getSocketType() {
    return "ssl-websocket";
  }
}
