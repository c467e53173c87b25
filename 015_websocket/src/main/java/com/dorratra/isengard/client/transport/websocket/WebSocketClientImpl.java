/*
 * Contract by which WebSocketAdapter drives a websocket client library. setSSLContext is called
 * before connect, connect takes a timeout in milliseconds, and the adapter then sends binary
 * buffers and checks isOpen.
 */
package com.dorratra.isengard.client.transport.websocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLContext;

public interface WebSocketClientImpl {
  boolean isOpen();
  void send(ByteBuffer bytes);
  int getPort();
  InetAddress getInetAddress();
  void close();
  void setSoTimeout(int timeout) throws SocketException;
  void setTcpNoDelay(boolean on) throws SocketException;
  int getSoTimeout() throws SocketException;
  void setSSLContext(SSLContext sslContext, String [] ciphers, String [] protocols, String serverHost, int port);
  void connect(int connectionTimeout) throws IOException;
}
