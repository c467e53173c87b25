package com.dorratra.isengard.client.transport.websocket;

import com.dorratra.util.feedback.ADefaultModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.feedback.SeverityLevel;
import com.dorratra.util.properties.IndexedProperties;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/** Test WebSocket server on 127.0.0.1: echoes binary frames, records the request path and Authorization header. */
class EchoServer extends WebSocketServer {
  final CountDownLatch started = new CountDownLatch(1);
  /**
   * Each handshake overwrites these, so they hold the latest connection's values; they are
   * volatile because server threads write them and the test thread reads them.
   */
  volatile String path;
  volatile String authorization;
  final List<String> received = new CopyOnWriteArrayList<String>();

  EchoServer() {
    super(new InetSocketAddress("127.0.0.1", 0));
  }

  EchoServer begin() throws InterruptedException {
    start();
    // The await result is ignored: if onStart does not come within five seconds, begin returns
    // anyway.
    started.await(5, TimeUnit.SECONDS);
    return this;
  }

  @Override public void onOpen(WebSocket conn, ClientHandshake handshake) {
    path = handshake.getResourceDescriptor();
    authorization = handshake.hasFieldValue("Authorization") ? handshake.getFieldValue("Authorization") : null;
  }
  @Override public void onMessage(WebSocket conn, ByteBuffer message) {
    // Decoding a duplicate moves only the copy's position, so the original buffer still has all
    // its bytes left for the echo below.
    received.add("binary:" + StandardCharsets.UTF_8.decode(message.duplicate()));
    conn.send(message);
  }
  @Override public void onMessage(WebSocket conn, String message) { received.add("text:" + message); }
  @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
  @Override public void onError(WebSocket conn, Exception ex) { }
  @Override public void onStart() { started.countDown(); }

  /**
   * keyValues holds pairs (key, value); an odd count throws at the last key.
   */
  static IndexedProperties props(String... keyValues) {
    IndexedProperties props = new IndexedProperties();
    for (int i = 0; i < keyValues.length; i += 2) {
      props.setProperty(keyValues[i], keyValues[i + 1]);
    }
    return props;
  }

  /** Writes the text to the socket and returns what comes back. */
  static String roundTrip(Socket socket, String text) throws IOException {
    byte[] out = text.getBytes(StandardCharsets.UTF_8);
    socket.getOutputStream().write(out);
    socket.getOutputStream().flush();
    // Reads exactly as many bytes as were sent, since the server echoes them; readFully blocks
    // until then or throws EOFException if the stream ends first.
    byte[] in = new byte[out.length];
    new DataInputStream(socket.getInputStream()).readFully(in);
    return new String(in, StandardCharsets.UTF_8);
  }

  /** Keeps what is logged, as "module: line". */
  static class Feedback extends ADefaultModuleFeedbackChannel {
    final List<String> lines = new CopyOnWriteArrayList<String>();
    Feedback() {
      super("test");
    }
    @Override protected void doLog(SeverityLevel severity, Module module, String line, Throwable t, boolean forceImmediate) {
      lines.add(module + ": " + line);
    }
  }
}
