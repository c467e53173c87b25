/*
 * Holds the shared string keys and fixed values used in agent controller messages. These are the
 * property names that describe the agent, the JSON field names and agent type values, message type
 * names, protocol version strings, a handshake marker, the success response byte and keys related
 * to the manifest. The class declares only static final constants.
 */
package com.dorratra.introscope.acc.agent;

/**
 * Constants used by the Agent
 */
public final class AccServiceConstants {

  /**
   * Keys for values that describe the agent; the trailing comment on each gives the type of value
   * expected under it.
   */
  public static final String kAgentInstallPath = "acc.agent.installpath"; // String
  public static final String kAgentName = "acc.agent.name"; // String
  public static final String kAgentLastName = "acc.agent.last.name"; // String
  public static final String kAgentVersion = "acc.agent.version"; // String
  public static final String kAgentProcessName = "acc.agent.processname"; // String
  public static final String kAgentHostName = "acc.agent.hostname"; // String

  public static final String kAgentCollector = "acc.agent.collector"; // String
  public static final String kAgentCollectorPort = "acc.agent.collector.port"; // number

  public static final String kAgentMetrics = "acc.agent.metriccount"; // number

  /**
   * The value under this key is one of the kMsgType constants below.
   */
  public static final String kAgentMsgType = "acc.agent.msgtype";
  public static final String kAgentPID = "acc.agent.pid"; // number

  /**
   * Protocol version strings, with the handshake marker next to them.
   */
  public static final String kAPIVersion = "1.0"; //String

  public static final String kAPIVersion20 = "2.0"; //String
  public static final String kMagicHandshake = "APMACC-Controller"; //String

  /**
   * JSON field names, followed by the string values used for the agent type.
   */
  public static final String kJsonVersion = "version"; // string
  public static final String kJsonType = "type"; // string
  public static final String kJsonProperties = "properties"; // json object
  public static final String kJsonEnvironment = "environment"; // string
  public static final String kJsonJavaAgent = "JavaAgent";  // string
  public static final String kJsonEPAgent = "ep-agent"; // string
  public static final String kJsonUMAgent = "apmia"; // string - UM agent pseudo type
  
  public static final String kJsonExtType = "extType"; // string
  public static final String kJsonExtJavaAgent = "java-agent"; // string
  
  public static final String kMsgTypeRegistration = "registration";
  public static final String kMsgTypeHeartbeat = "heartbeat";
  public static final String kMsgTypeMetricCount = "metriccount";
  public static final String kMsgTypePing = "ping";

  /**
   * A response byte of 0 signals success.
   */
  public static final byte kOKResponse = 0;

  /**
   * Key for the bootstrap home directory and the name of the manifest file.
   */
  public static final String kBootstrapAgentHome = "introscope.agent.bootstrap.home";
  public static final String kManifestTxtFilename = "manifest.txt";
  //property which holds the contents of the manifest.txt file
  public static final String kManifestTxtProperty = "acc.manifest.txt";

}
