/*
 * Runs the WebSocket client factories against an EchoServer over ws and wss, once for each of the
 * netty and java implementations chosen by a property. It checks the echoed text and the path,
 * Authorization header and binary frames the server saw. Failure cases cover a certificate for
 * another host, a closed port and an HTTP upgrade that is refused or never answered.
 * makeTlsContexts builds matching server and client SSL contexts from a fresh keytool key pair,
 * and the shared feedback collects log lines for the tests to check.
 */
package com.dorratra.isengard.client.transport.websocket;

import static org.junit.Assert.*;

import com.dorratra.introscope.agent.IAgent;

import io.netty.util.internal.logging.InternalLoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.junit.Test;

public class WebSocketTransportTest {
  /**
   * Shared by every factory in a test; it gathers log lines, Netty's among them.
   */
  private final EchoServer.Feedback feedback = new EchoServer.Feedback();

  @Test
  public void bytesTravelAsBinaryFramesOverWsAndWss() throws Exception {
    SSLContext[] tls = makeTlsContexts("ip:127.0.0.1");
    for (String impl : new String[] { "netty", "java" }) {
      for (boolean secure : new boolean[] { false, true }) {
        String what = impl + (secure ? " wss" : " ws");
        EchoServer server = new EchoServer();
        if (secure) {
          // Without this factory the server speaks plain ws.
          server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls[0]));
        }
        server.begin();
        try {
          // a credential on ws only: wss shows that none means no Authorization header
          Socket socket = secure
              ? new SSLWebSocketFactory(EchoServer.props(WebSocketAdapter.kAgentWebSocketImplShortPropertyKey, impl), feedback) {
                  // The returned context trusts only the key made for this test.
                  @Override public SSLContext getSSLContext() { return tls[1]; }
                }.createSocket("127.0.0.1", server.getPort())
              : new WebSocketFactory(EchoServer.props(WebSocketAdapter.kAgentWebSocketImplShortPropertyKey, impl,
                  "agentManager.credential", "abc"), feedback).createSocket("127.0.0.1", server.getPort());
          assertTrue(what, socket.isConnected());
          assertEquals(what, "hello " + what, EchoServer.roundTrip(socket, "hello " + what));
          assertEquals(what, "/transport/socket", server.path);
          assertEquals(what, secure ? null : "Bearer abc", server.authorization);
          // The server must have received the text as exactly one binary frame.
          assertEquals(what, Collections.singletonList("binary:hello " + what), server.received);
          if (impl.equals("netty")) {
            // Netty's own log lines go to the feedback channel, one module per Netty logger, {} filled in
            InternalLoggerFactory.getInstance("io.netty.test").info("routed {} of {}", 1, "2");
            assertTrue(feedback.lines.contains("io.netty.test: routed 1 of 2"));
          }
          // After close, read must report end of stream as -1 rather than throw.
          socket.close();
          assertEquals(what, -1, socket.getInputStream().read());
        } finally {
          // Runs even when an assertion fails, so each loop pass gets its own server.
          server.stop(1000);
        }
      }
    }
  }

  @Test
  public void wssRefusesATrustedCertificateForAnotherHost() throws Exception {
    SSLContext[] tls = makeTlsContexts("dns:other.example");
    for (String impl : new String[] { "netty", "java" }) {
      EchoServer server = new EchoServer();
      server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls[0]));
      server.begin();
      try {
        new SSLWebSocketFactory(EchoServer.props(WebSocketAdapter.kAgentWebSocketImplShortPropertyKey, impl), feedback) {
          @Override public SSLContext getSSLContext() { return tls[1]; }
        }.createSocket("127.0.0.1", server.getPort());
        fail(impl + " connected");
      } catch (Exception expected) {
        // The server never saw a request path, so the failure came before the upgrade.
        assertNull(impl, server.path);
      } finally {
        server.stop(1000);
      }
    }
  }

  @Test
  public void refusedConnectionFails() throws Exception {
    int port;
    // Binding and closing at once yields a port that nothing listens on.
    try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      port = closed.getLocalPort();
    }
    try {
      // props() with no pairs leaves the implementation at its default, which this test expects to
      // be netty.
      new WebSocketFactory(EchoServer.props(), feedback).createSocket("127.0.0.1", port);
      fail("netty connected");
    } catch (ConnectException expected) {
    }
    try {
      new WebSocketFactory(EchoServer.props(WebSocketAdapter.kAgentWebSocketImplShortPropertyKey, "java"), feedback)
          .createSocket("127.0.0.1", port);
      fail("java connected");
    } catch (IOException expected) {
      // The java implementation reports the refusal as a timeout naming the full ws URL.
      assertEquals("WebSocket connection attempt timed out: ws://127.0.0.1:" + port + "/transport/socket", expected.getMessage());
    }
  }

  @Test
  public void nettyClosesAnUpgradeThatIsRefusedOrNeverAnswered() throws Exception {
    // true answers the upgrade with 403, false never answers; in both cases the client must give
    // up and close the connection.
    for (boolean answer : new boolean[] { true, false }) {
      try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
        Thread client = new Thread(() -> {
          try {
            new WebSocketFactory(EchoServer.props(), feedback).createSocket("127.0.0.1", server.getLocalPort());
          } catch (Exception expected) {
          }
        });
        client.start();
        try (Socket accepted = server.accept()) {
          // The 15 s timeout bounds the wait for the client to close; a read timeout throws out of
          // the try and fails the test.
          accepted.setSoTimeout(15000);
          if (answer) {
            accepted.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
          }
          byte[] buffer = new byte[4096];
          // Drains until the client closes its side, which is what ends this loop.
          while (accepted.getInputStream().read(buffer) != -1) {
          }
        }
        // A bounded join, so a client still stuck shows up as alive instead of hanging the test.
        client.join(15000);
        assertFalse("answered " + answer, client.isAlive());
      }
    }
  }

  @Test
  public void serviceStartLogs() throws Exception {
    // Every IAgent method answers the feedback object, so whatever the service asks the agent for
    // when logging gets the feedback channel.
    IAgent agent = (IAgent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IAgent.class },
        (proxy, method, args) -> feedback);
    new WebSocketTransportService().IAgentService_startService(agent, Collections.emptyMap());
    assertEquals(Collections.singletonList("WebSocketTransportService: WebSocket Transport Service starting"), feedback.lines);
  }

  /** [server context, client context] for a self-signed key for the host ("ip:..." or "dns:...") made with keytool. */
  private static SSLContext[] makeTlsContexts(String host) throws Exception {
    // The store is deleted once loaded, as the key store is held in memory from then on.
    File dir = Files.createTempDirectory("ws-tls").toFile();
    File store = new File(dir, "ks.p12");
    // The CN is the host without its ip: or dns: prefix, so dns:other.example gives
    // CN=other.example, while the SAN keeps the typed form keytool expects; the key is valid for
    // two days.
    Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
        "-alias", "ws", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=" + host.substring(host.indexOf(':') + 1),
        "-ext", "SAN=" + host, "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret",
        "-keypass", "secret").inheritIO().start();
    // A non-zero keytool exit fails here, before the store is read.
    assertEquals(0, keytool.waitFor());
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(store)) {
      ks.load(in, "secret".toCharArray());
    }
    store.delete();
    dir.delete();
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, "secret".toCharArray());
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(ks);
    SSLContext server = SSLContext.getInstance("TLS");
    // The server presents the key and asks nothing of clients; the client has no key of its own
    // and trusts only this store.
    server.init(kmf.getKeyManagers(), null, null);
    SSLContext client = SSLContext.getInstance("TLS");
    client.init(null, tmf.getTrustManagers(), null);
    return new SSLContext[] { server, client };
  }
}
