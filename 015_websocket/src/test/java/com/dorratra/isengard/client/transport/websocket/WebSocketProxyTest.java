/*
 * Runs both WebSocket implementations, netty and java, through a CONNECT proxy built on a plain
 * ServerSocket in front of an EchoServer. The proxy answers 407 to any CONNECT without
 * Proxy-Authorization and otherwise replies with the status held in answer. After a 200 it pipes
 * bytes both ways between the client and the target. Each CONNECT line is recorded in requests
 * together with its credential, or null, so the tests can see how each client authenticates. reset
 * clears that list and restores the 200 answer before every test.
 */
package com.dorratra.isengard.client.transport.websocket;

import static org.junit.Assert.*;

import io.netty.handler.proxy.ProxyConnectException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Through an HTTP CONNECT proxy written here, which asks for credentials. ProxySupport keeps the first settings: this
 * class runs in its own JVM.
 */
public class WebSocketProxyTest {
  private final EchoServer.Feedback feedback = new EchoServer.Feedback();
  /**
   * Static and thread-safe because the per-connection proxy threads add to it while the test
   * thread reads it.
   */
  private static final List<String> requests = new CopyOnWriteArrayList<String>();
  private static volatile String answer;
  private static ServerSocket proxy;
  private static EchoServer server;

  @Before
  public void reset() {
    requests.clear();
    answer = "200 Connection established";
  }

  @BeforeClass
  public static void start() throws Exception {
    System.setProperty("jdk.http.auth.tunneling.disabledSchemes", ""); // the JDK's CONNECT refuses Basic otherwise
    server = new EchoServer().begin();
    proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    // Accepts until stop closes the socket, which ends the loop through the IOException; each
    // connection gets its own thread.
    Thread acceptor = new Thread(() -> {
      try {
        while (true) {
          Socket client = proxy.accept();
          new Thread(() -> tunnel(client)).start();
        }
      } catch (IOException closed) {
      }
    });
    // A daemon thread, so it cannot keep the JVM alive.
    acceptor.setDaemon(true);
    acceptor.start();
  }

  @AfterClass
  public static void stop() throws Exception {
    proxy.close();
    server.stop(1000);
  }

  private static void tunnel(Socket client) {
    try (Socket c = client) {
      BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
      String request = in.readLine();
      // readLine returns null when the client closes without sending a line.
      if (request == null) {
        return; // the ping
      }
      String auth = null;
      // Reads headers up to the blank line that ends the request; the value starts after the 20
      // characters of "proxy-authorization:".
      for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
        if (line.toLowerCase().startsWith("proxy-authorization:")) {
          auth = line.substring(20).trim();
        }
      }
      requests.add(request + " auth=" + auth);
      OutputStream out = c.getOutputStream();
      // Without credentials the reply is 407 asking for Basic; with any credential at all it is
      // whatever answer holds, because the value is never checked.
      String status = auth == null ? "407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"agent\"" : answer;
      // A non-200 reply gets an empty body and Connection: close so the client sees where it ends;
      // a 200 reply has no headers, and the tunnel begins right after the blank line.
      out.write(("HTTP/1.1 " + status + "\r\n" + (status.startsWith("200") ? "" : "Content-Length: 0\r\nConnection: close\r\n") + "\r\n")
          .getBytes(StandardCharsets.ISO_8859_1));
      out.flush();
      if (!status.startsWith("200")) {
        return;
      }
      // Splits the CONNECT target "host:port" into the host and the port to dial.
      String[] target = request.split(" ")[1].split(":");
      try (Socket s = new Socket(target[0], Integer.parseInt(target[1]))) {
        // One thread copies client to target while this thread copies back; join waits for both
        // directions before the sockets close.
        Thread up = new Thread(() -> copy(c, s));
        up.start();
        copy(s, c);
        up.join();
      }
    } catch (Exception e) {
    }
  }

  private static void copy(Socket from, Socket to) {
    try {
      InputStream in = from.getInputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0;) {
        to.getOutputStream().write(buf, 0, n);
        to.getOutputStream().flush();
      }
      // Half-closes the other side once this side reaches end of stream, so the peer sees the end
      // while the reverse direction keeps flowing.
      to.shutdownOutput();
    } catch (IOException e) {
    }
  }

  private WebSocketFactory factory(String impl) {
    // Both implementations get the same proxy host, port and credentials; only the implementation
    // key differs.
    return new WebSocketFactory(EchoServer.props(WebSocketAdapter.kAgentWebSocketImplShortPropertyKey, impl,
        "agentManager.httpProxy.host", "127.0.0.1", "agentManager.httpProxy.port", String.valueOf(proxy.getLocalPort()),
        "agentManager.httpProxy.username", "agent", "agentManager.httpProxy.password", "pw"), feedback);
  }

  @Test
  public void bytesTravelThroughTheProxy() throws Exception {
    String target = "127.0.0.1:" + server.getPort();
    for (String impl : new String[] { "netty", "java" }) {
      Socket socket = factory(impl).createSocket("127.0.0.1", server.getPort());
      assertEquals(impl, "via proxy", EchoServer.roundTrip(socket, "via proxy"));
      // The path shows that the handshake reached the echo server through the tunnel.
      assertEquals(impl, "/transport/socket", server.path);
      socket.close();
    }
    // Netty sends the proxy credentials at once, the java client once the proxy has asked for them
    assertEquals("CONNECT " + target + " HTTP/1.1 auth=Basic YWdlbnQ6cHc=", requests.get(0));
    assertEquals("CONNECT " + target + " HTTP/1.1 auth=null", requests.get(1));
    assertEquals("CONNECT " + target + " HTTP/1.1 auth=Basic YWdlbnQ6cHc=", requests.get(2));
  }

  @Test
  public void proxyRefusalFailsConnect() throws Exception {
    // Any CONNECT that carries a credential now gets 403 instead of 200.
    answer = "403 Forbidden";
    try {
      factory("netty").createSocket("127.0.0.1", server.getPort());
      fail("netty connected");
    } catch (ProxyConnectException expected) {
      // Netty's ProxyConnectException message carries the status line that handleResponse passes
      // to exceptionMessage.
      assertTrue(expected.getMessage(), expected.getMessage().contains("status: 403 Forbidden"));
    }
    try {
      factory("java").createSocket("127.0.0.1", server.getPort());
      fail("java connected");
    } catch (IOException expected) {
      // The java implementation reports the refusal as an IOException with its connection-timeout
      // message, not with the status.
      assertTrue(expected.getMessage(), expected.getMessage().startsWith("WebSocket connection attempt timed out"));
    }
    assertEquals(2, requests.size());
  }
}
