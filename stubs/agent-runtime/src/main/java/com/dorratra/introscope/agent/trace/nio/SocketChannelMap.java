// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.nio;

import java.nio.channels.SocketChannel;

/** The runtime's record of NIO socket channels: a channel the application connected is a client connection. */
public class SocketChannelMap {

    public static boolean isClientConnection(SocketChannel channel) {
        return channel.isConnected() || channel.isConnectionPending();
    }
}
