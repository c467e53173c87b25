/*
 * Other threads change the port, the heartbeat interval and the closed flag through volatile
 * fields, while polls run one at a time under the object's lock; the remaining state is touched
 * only inside those polls. Any failed send drops the agent back to registration, so the next poll
 * registers again.
 */
package com.dorratra.introscope.acc.agent;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.install.IntroscopeVersion;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.heartbeat.ITimestampedRunnable;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.dorratra.introscope.acc.agent.AccServiceConstants.*;

/**
 * Registers the agent with the agent controller on this machine. Each poll of the heartbeat opens a
 * connection to the controller's port, checks the controller's handshake, sends one JSON message
 * (one line, UTF-8) and reads the controller's one-byte answer. The first message is a
 * registration and is sent again on every poll until one is accepted; after that a heartbeat is
 * sent every heartBeat minutes, a metric count when the count changed, and a ping otherwise.
 */
class RegisterAgentWithController implements ITimestampedRunnable {

  private static final Module kModule = new Module("AccAgentService");
  /**
   * Used for the connect and as the read timeout, so an unresponsive controller holds a poll for a
   * bounded time per step.
   */
  private static final int kTimeoutInMillis = 5000;

  private final IAgent fAgent;
  private final AccService fService;
  private volatile int fPort;
  private volatile int fHeartBeat;
  private volatile boolean fClosed;
  private volatile Socket fSocket;

  private boolean fRegistered;
  private long fLastHeartBeatTime;
  /**
   * Updated only after a successful send, so a failed poll keeps the values the controller last
   * received; while fLastName is null the current name is sent as the last name.
   */
  private int fLastMetricCount = -1;
  private String fLastName;

  RegisterAgentWithController(IAgent agent, AccService service, int port, int heartBeat) {
    fAgent = agent;
    fService = service;
    fPort = port;
    fHeartBeat = heartBeat;
  }

  void setPort(int port) {
    fPort = port;
  }

  void setHeartBeat(int heartBeat) {
    fHeartBeat = heartBeat;
  }

  /**
   * Closes a connection in progress; later polls do nothing.
   */
  void close() {
    // The flag is set before the socket is read, and send publishes its socket before testing the
    // flag, so a send racing with close either sees the flag or has its socket closed here.
    fClosed = true;
    Socket socket = fSocket;
    if (socket != null) {
      try {
        socket.close();
      } catch (IOException e) {
        // closing only
      }
    }
  }

  public synchronized void ITimestampedRunnable_execute(long nowInMillis) {
    if (fClosed) {
      return;
    }
    int metricCount = fAgent.IAgent_getMetricRecordingAdministrator().getMetricCount();
    String msgType;
    // Priority: registration, then heartbeat when due, then metric count when it changed, else
    // ping. With heartBeat 5 the limit is 300000 ms: last heartbeat at 0 and now 300000 gives a
    // heartbeat; now 299999 with a new count gives a metric count.
    if (!fRegistered) {
      msgType = kMsgTypeRegistration;
    } else if (nowInMillis - fLastHeartBeatTime >= fHeartBeat * 60000L) {
      msgType = kMsgTypeHeartbeat;
    } else if (metricCount != fLastMetricCount) {
      msgType = kMsgTypeMetricCount;
    } else {
      msgType = kMsgTypePing;
    }
    String name = fAgent.IAgent_getName();
    try {
      send(createMessage(msgType, name, metricCount));
    } catch (IOException e) {
      // Any IOException, including a bad handshake or a refused answer, returns to registration
      // and leaves the last values untouched.
      fRegistered = false;
      fAgent.IAgent_getModuleFeedback().debug(kModule, "Agent controller on port " + fPort + " not reached: " + e);
      return;
    }
    fLastName = name;
    fLastMetricCount = metricCount;
    // A just-accepted registration also starts the heartbeat interval; pings and metric counts do
    // not move it.
    if (!fRegistered || kMsgTypeHeartbeat.equals(msgType)) {
      fLastHeartBeatTime = nowInMillis;
    }
    if (!fRegistered) {
      fRegistered = true;
      fAgent.IAgent_getModuleFeedback().info(kModule, "Agent registered with the agent controller on port " + fPort);
      if (!fService.hasPollingRateResetToNormal()) {
        fService.resetRegistrationPoller();
      }
    }
  }

  private void send(String message) throws IOException {
    try (Socket socket = new Socket()) {
      fSocket = socket;
      if (fClosed) {
        throw new IOException("closed");
      }
      // The port is read at each send, so setPort takes effect on the next poll; only the loopback
      // address is tried.
      socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), fPort), kTimeoutInMillis);
      socket.setSoTimeout(kTimeoutInMillis);
      DataInputStream in = new DataInputStream(socket.getInputStream());
      byte[] handshake = new byte[kMagicHandshake.length()];
      // readFully throws EOFException if the peer closes before sending that many bytes, which
      // fails the poll like any other IOException.
      in.readFully(handshake);
      if (!kMagicHandshake.equals(new String(handshake, StandardCharsets.UTF_8))) {
        throw new IOException("not an agent controller");
      }
      OutputStream out = socket.getOutputStream();
      // The newline ends the one-line message; append escapes control characters, so no raw
      // newline appears inside it.
      out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
      out.flush();
      int response = in.read();
      if (response != kOKResponse) {
        throw new IOException("message refused with response " + response);
      }
    } finally {
      fSocket = null;
    }
  }

  /**
   * Builds the inner properties object first, then wraps it after four top-level keys. Numbers
   * (collector port 0, metric count, pid) are written unquoted; string values go through append.
   */
  private String createMessage(String msgType, String name, int metricCount) {
    String[] triplet = fAgent.IAgent_getHostProcessAgentTriplet();
    String home = System.getProperty(kBootstrapAgentHome);
    StringBuilder properties = new StringBuilder();
    append(properties, kAgentMsgType, msgType);
    append(properties, kAgentName, name);
    append(properties, kAgentLastName, fLastName != null ? fLastName : name);
    append(properties, kAgentHostName, triplet[0]);
    append(properties, kAgentProcessName, triplet[1]);
    append(properties, kAgentVersion, new IntroscopeVersion(fAgent.IAgent_getStringLocalizer()).IVersion_getReleaseString());
    append(properties, kAgentInstallPath, home);
    append(properties, kAgentCollector, "");
    properties.append(",\"").append(kAgentCollectorPort).append("\":0");
    properties.append(",\"").append(kAgentMetrics).append("\":").append(metricCount);
    properties.append(",\"").append(kAgentPID).append("\":").append(ProcessHandle.current().pid());
    // The manifest text is added only when the home property is set and the file exists; a read
    // failure is logged at debug level and the key left out.
    if (home != null) {
      File manifest = new File(home, kManifestTxtFilename);
      if (manifest.isFile()) {
        try {
          append(properties, kManifestTxtProperty, new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
          fAgent.IAgent_getModuleFeedback().debug(kModule, "Could not read " + manifest + ": " + e);
        }
      }
    }
    StringBuilder message = new StringBuilder("{");
    append(message, kJsonVersion, kAPIVersion20);
    append(message, kJsonType, kJsonJavaAgent);
    append(message, kJsonExtType, kJsonExtJavaAgent);
    append(message, kJsonEnvironment, System.getProperty("os.name") + " " + System.getProperty("java.version"));
    message.append(",\"").append(kJsonProperties).append("\":{").append(properties).append("}}");
    return message.toString();
  }

  private static void append(StringBuilder json, String key, String value) {
    if (json.length() > 1) {
      json.append(',');
    }
    json.append('"').append(key).append("\":");
    if (value == null) {
      json.append("null");
      return;
    }
    json.append('"');
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '"' || c == '\\') {
        json.append('\\').append(c);
      } else if (c < 0x20) {
        json.append(String.format("\\u%04x", (int) c));
      } else {
        json.append(c);
      }
    }
    json.append('"');
  }
}
