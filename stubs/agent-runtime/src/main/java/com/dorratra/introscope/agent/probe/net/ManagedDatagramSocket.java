// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.probe.net;

/** The runtime's replacement socket class (named in traces only). */
public class ManagedDatagramSocket {
}
