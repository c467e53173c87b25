// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.nio;

import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;

/** The runtime's record of NIO datagram channels: a channel the application connected is a client connection. */
public class DatagramChannelMap {

    public static boolean isClientConnection(DatagramChannel channel, InetSocketAddress address) {
        return channel.isConnected();
    }
}
