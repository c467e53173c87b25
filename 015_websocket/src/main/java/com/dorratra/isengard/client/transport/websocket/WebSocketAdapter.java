/*
 * Presents a websocket connection as a java.net.Socket, so that code written for sockets can use
 * it unchanged. Two pipe pairs carry the data. Bytes the caller writes to getOutputStream go
 * through a pipe to a writer thread, which sends them as binary websocket messages. Binary
 * messages received by the client implementation arrive through onMessage and are written into the
 * other pipe, which the caller reads through getInputStream. The client implementation is chosen
 * by property in connect(). Methods that delegate to the client, such as getPort, setSoTimeout and
 * close, need connect() to have been called first.
 */
package com.dorratra.isengard.client.transport.websocket;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.properties.IndexedProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class WebSocketAdapter extends Socket {
  private static final String kBearerToken = "Bearer ";
  private static final String kAuthorizationHeader = "Authorization";
  
  public static final String kAgentWebSocketImplShortPropertyKey = "agentManager.websocket.impl";
  public static final String kAgentWebSocketSniEnabledShortPropertyKey = "agentManager.websocket.sni.enabled";
  
  /**
   * connect() turns this into milliseconds for the client: 10 * 1000 = 10000.
   */
  private static final int connectionTimeoutInSeconds = 10;

  private final IModuleFeedbackChannel feedback;
  private final Module module;
  /**
   * The pipes pair up as websocketOutputStream with isengardInputStream for inbound data, and
   * isengardOutputStream with websocketInputStream for outbound data.
   */
  private final PipedInputStream isengardInputStream;
  private final PipedOutputStream isengardOutputStream;
  private final PipedInputStream websocketInputStream;
  private final PipedOutputStream websocketOutputStream;
  
  private final SSLContext sslContext;
  private final String [] ciphers;
  private final String [] protocols;
  private final boolean sniEnabled;
  
  private final URI uri;
  private final String credential;
  private final String implementation;
  
  /**
   * Null until connect() runs, and replaced on each call to it.
   */
  private WebSocketClientImpl client;
  private Thread writerThread;
  
  /**
   * Runs on its own thread and copies caller output from the pipe into websocket messages until
   * the client stops reporting open. Closing the client on end of stream or on a read error is how
   * the loop is meant to end.
   */
  private static class WebSocketWriter implements Runnable {
    private final IModuleFeedbackChannel feedback;
    private final Module module;
    private final InputStream in;
    private final WebSocketClientImpl client;
    
    WebSocketWriter(InputStream in, WebSocketClientImpl client, IModuleFeedbackChannel feedback, Module module) {
      this.in = in;
      this.client = client;
      this.feedback = feedback;
      this.module = module;
    }

    @Override
    public void run() {
      // Each read is sent as one message of at most 8192 bytes, so a single 20000-byte write may
      // leave as three or more messages.
      byte [] buff = new byte[8192];
      while (client.isOpen()) {
        try {
          int bytes = in.read(buff, 0, buff.length);
          if (bytes < 0) {
            //------------
            // Stream been closed.
            //------------
            feedback.info(module, "Isengard Input Stream closed.");
            client.close();
          }
          
          if (bytes > 0) {
            // The client can close while this thread is blocked in read, so openness is checked
            // again before sending.
            if (client.isOpen()) {
              //------------
              // isengardOutputStream -> websocketInputStream -> this run() -> websocket message.
              //------------
              client.send(ByteBuffer.wrap(buff, 0, bytes));
            }
          }
        } catch (IOException e) {
          //------------
          // Read error of some sorts.
          //------------
          feedback.error(module, "IOException: ", e);
          client.close();
        }
      }
    }  
  };
  
  public WebSocketAdapter(URI uri, IndexedProperties props, IModuleFeedbackChannel feedback, Module module) throws IOException {
    this(uri, props, feedback, module, null, null, null);
  }
  
  public WebSocketAdapter(URI uri, IndexedProperties props, IModuleFeedbackChannel feedback, Module module, SSLContext sslctx, String [] ciphers, String [] protocols) throws IOException {
    this.feedback = feedback;
    this.module = module;
    this.uri = uri;
    this.sslContext = sslctx;
    this.ciphers = ciphers;
    this.protocols = protocols;
    this.credential = props.getProperty("agentManager.credential");
    // Any value other than "java" selects the Netty client.
    this.implementation = props.getProperty(kAgentWebSocketImplShortPropertyKey, "netty");
    this.sniEnabled = props.getBooleanProperty(kAgentWebSocketSniEnabledShortPropertyKey, true /* default enabled */);
    
    // Only the first adapter's properties set up the proxy, because ProxySupport initializes once
    // per process.
    ProxySupport.initialize(props, getFeedbackChannel(), getModule());
    
    //------------
    // Packets received on the websocket are written to this output stream, and read
    // by the caller of this WebSocketAdapter through isengardInputStream.
    //------------
    this.websocketOutputStream = new PipedOutputStream();
    // A writer into a pipe blocks once the pipe's buffer is full, until the reading side drains
    // it. Here, onMessage blocks while the caller is not reading.
    this.isengardInputStream = new PipedInputStream(websocketOutputStream);
    
    //------------
    // Isengard messages written by the caller to isengardOutputStream are read from
    // websocketInputStream by the writer thread and sent over the websocket.
    //------------
    this.isengardOutputStream = new PipedOutputStream();
    this.websocketInputStream = new PipedInputStream(isengardOutputStream);
    
    this.client = null;
    this.writerThread = null;
  }
  
  private WebSocketClientImpl getWebSocketImplementation(URI uri, Map<String,String> headers) {
    WebSocketClientImpl impl;
    if (this.implementation.equals("java")) {
      impl = new WebSocketClientJavaImpl(uri, headers, this);
    } else {
      impl = new WebSocketClientNettyImpl(uri, headers, this);
    }
    
    feedback.debug(module, "Using websocket implementation class " + impl.getClass().getCanonicalName()); 
    return impl;
  }
  
  public boolean isSniEnabled() {
    return sniEnabled;
  }
  
  public void connect() throws IOException, UnknownHostException {
    Map<String,String> httpHeaders = new HashMap<String,String>();
    // The Authorization header is sent as "Bearer " followed by the credential, and only when the
    // credential is set and non-empty.
    if (credential != null && !credential.isEmpty()) {
      httpHeaders.put(kAuthorizationHeader, kBearerToken + credential);
    }

    client = getWebSocketImplementation(uri, httpHeaders);
    if (this.sslContext != null) {
      String host = uri.getHost();
      int port = uri.getPort();
      client.setSSLContext(this.sslContext, this.ciphers, this.protocols, host, port > 0 ? port : 443);  
    }
    client.connect(connectionTimeoutInSeconds * 1000);
    
    // The client is only expected to be open if it connected within the timeout. If it did not, no
    // writer thread is started and the attempt fails.
    if (client.isOpen()) {
      //------------
      // writerThread's job is to capture isengard messages from the
      // isengardOutputStream and feed them into websocket messages. 
      //------------
      writerThread = new Thread(new WebSocketWriter(websocketInputStream, client, feedback, module), "Websocket Adapter Writer");
      writerThread.start();
    } else {
      //------------
      // Timeout attempting to connect. Return failure.
      //------------
      feedback.error(module, "WebSocket connection attempt timed out: " + uri);
      throw new IOException("WebSocket connection attempt timed out: " + uri);
    }
  }
  
  public void onMessage(ByteBuffer bytes) {
    try {
      //------------
      // We received a message from websocket, writing into websocketOutputStream
      //------------
      if (bytes.hasArray()) {
        // A heap buffer is copied straight from its backing array, starting at arrayOffset +
        // position; for example, position 5 in a buffer with array offset 10 starts at index 15.
        // This path leaves the buffer's position unchanged, while the channel path below advances
        // it.
        websocketOutputStream.write(bytes.array(), bytes.arrayOffset() + bytes.position(), bytes.remaining());
      } else {
        WritableByteChannel channel = Channels.newChannel(websocketOutputStream);
        channel.write(bytes);
      }

    } catch (IOException e) {
      // The received message is dropped. No exception reaches the client implementation.
      feedback.error(module, "Cannot write to Isengard");
      feedback.debug(module, "IOException: ", e);
    }
  }
  
  @Override
  public boolean isConnected() {
    // Reports false before connect(), and after the client closes.
    if ((client != null) && client.isOpen()) {
      return true;
    }
    
    return false;
  }
  @Override
  public InputStream getInputStream() throws IOException {
    return isengardInputStream;
  }
  
  @Override
  public OutputStream getOutputStream() throws IOException {
    return isengardOutputStream;
  }
  
  @Override
  public InetAddress getInetAddress() {
    return client.getInetAddress();
  }
  
  @Override
  public int getPort() {
    return client.getPort();
  }
  
  /**
   * Shutting down one direction is not supported and has no effect; use close().
   */
  @Override
  public void shutdownOutput() throws IOException {
    
  }
  
  @Override
  public void shutdownInput() throws IOException {
    
  }
  
  @Override
  public void close() throws IOException {
    // This needs connect() to have run, since the client is null before it.
    client.close();
    // Closing this end makes a blocked read in the writer thread return end-of-stream.
    isengardOutputStream.close();
  }
  
  public void onClose() {
    //------------
    // We need to close the pipe to the isengardInputStream. Because the call stack
    // on the implementor is typically blocked on a read().
    //------------
    try {
      // Once the pipe is closed, the caller's reads return any bytes still buffered and then end
      // of stream.
      websocketOutputStream.close();
    } catch (IOException e) {
      
    }
  }
  
  @Override
  public String toString() {
    return "websocket: " + uri;
  }
  
  @Override
  public synchronized void setSoTimeout(int timeout) throws SocketException {
    // The timeout goes to the client implementation, not to reads on the pipe returned by
    // getInputStream.
    this.client.setSoTimeout(timeout);
  }
  
  @Override
  public void setTcpNoDelay(boolean on) throws SocketException {
    this.client.setTcpNoDelay(on);
  }
  
  @Override
  public synchronized int getSoTimeout() throws SocketException {
    return this.client.getSoTimeout();
  }
  
  public IModuleFeedbackChannel getFeedbackChannel() {
    return this.feedback;
  }
  
  public Module getModule() {
    return this.module;
  }
}
