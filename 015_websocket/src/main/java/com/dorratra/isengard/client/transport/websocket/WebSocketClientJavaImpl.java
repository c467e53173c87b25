/*
 * Client implementation built on the Java-WebSocket library. It passes binary messages to the
 * adapter's onMessage and closures to the adapter's onClose, and logs text messages as errors.
 * setSSLContext only stores the TLS settings. connect then builds the TLS socket and proxy from
 * them, and blocks until the handshake completes or the timeout ends. close blocks until the close
 * handshake finishes.
 */
package com.dorratra.isengard.client.transport.websocket;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketClientJavaImpl extends WebSocketClient implements WebSocketClientImpl {
  private final WebSocketAdapter adapter;
  private final IModuleFeedbackChannel feedback;
  private final Module module;
  private SSLContext sslContext;
  private String [] ciphers;
  private String [] protocols;
  /**
   * True only while close() is inside closeBlocking, so that the re-entrant call reaches the
   * library's own close.
   */
  private boolean closing;
  
  public WebSocketClientJavaImpl(URI serverUri, Map<String,String> httpHeaders, WebSocketAdapter adapter) {
    super(serverUri, httpHeaders);
    this.adapter = adapter;
    this.feedback = adapter.getFeedbackChannel();
    this.module = adapter.getModule(); 
    //--------------
    // Disable the connection-lost check.
    //--------------
    this.setConnectionLostTimeout(0);
  }
  
  @Override
  public void connect(int connectionTimeout) throws IOException {
    try {
      if (sslContext != null) {
        // The socket is created unconnected and given to the library, which connects it. Cipher
        // suites and protocols are restricted only when non-empty arrays were supplied; otherwise
        // the context's defaults apply.
        SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket();
        if ((ciphers != null) && (ciphers.length > 0)) {
          socket.setEnabledCipherSuites(ciphers);
        }
        if ((protocols != null) && (protocols.length > 0)) {
          socket.setEnabledProtocols(protocols);
        }
        this.setSocket(socket);
      }   

      // The proxy is looked up on each connect, which pings the configured proxy.
      Proxy proxy = ProxySupport.getProxy();
      if (proxy != null) {
        this.setProxy(proxy);
      }
      // connectBlocking reports a timeout through its return value, which is not checked here. The
      // adapter detects a failed connection by checking isOpen afterwards, and an interrupt is
      // only logged.
      connectBlocking(connectionTimeout, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      feedback.debug(module, "InterruptedException: ", e);
    }
  }

  @Override
  public void onClose(int frameCode, String info, boolean remote) {
    String side = remote ? "remote" : "local";
    feedback.info(module, "WebSocket Client closed by " + side + " with code=" + frameCode + ", " + info);
    // Closing the adapter's pipe releases a caller blocked reading from the adapter.
    adapter.onClose();
  }
  
  @Override
  public void onError(Exception e) {
    feedback.error(module, "WebSocket Client caught " + e.getClass().getName() + ": " + e.getMessage());
    feedback.debug(module, "Exception caught: ", e);
  }
  
  @Override
  public void onMessage( String text ) {
    // Text frames are not passed to the adapter; only binary data reaches the caller.
    feedback.error(module, "WebSocket Client Received unexpected text data: " + text);
  }
  
  @Override
  public void onMessage( ByteBuffer bytes ) {
    adapter.onMessage(bytes);
  }
  
  @Override
  public void onOpen( ServerHandshake data ) {
    feedback.info(module, "WebSocket connection opened.");
  }
  
  @Override
  public void close() {
    // closeBlocking() calls close() again: that inner call starts the close handshake.
    if (closing) {
      super.close();
      return;
    }
    closing = true;
    try {
      this.closeBlocking();
    } catch (InterruptedException e) {
      
    } finally {
      // The flag is reset so that a later close() again goes through closeBlocking.
      closing = false;
    }
  }
  
  @Override
  public int getPort() {
    return this.getSocket().getPort();
  }
  
  @Override
  public InetAddress getInetAddress() {
    return this.getSocket().getInetAddress();
  }
  
  @Override
  public void setSoTimeout(int timeout) throws SocketException {
    this.getSocket().setSoTimeout(timeout);
  }
  
  @Override
  public int getSoTimeout() throws SocketException {
    return this.getSocket().getSoTimeout();
  }
  
  @Override
  public void setSSLContext(SSLContext sslctx, String [] ciphers,  String [] protocols, String serverHost, int port) {
    // The host and port are not kept, because connect() uses only the context, cipher suites and
    // protocols.
    this.sslContext = sslctx;
    this.ciphers = ciphers;
    this.protocols = protocols;
  }
}
