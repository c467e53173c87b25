// Stand-in for the agent runtime's server connection and bean container (the runtime is not in this code base): called members only.
package com.dorratra.introscope.agent.connection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

/**
 * The agent's connection to its server, here an in-process server: setConnected brings it up or
 * down and tells the observers. An observer added while the server is connected is told at once.
 */
public class IsengardServerConnectionManager {
    private final ConnectedServer fServer;
    private final List<IServerConnectionNotification> fObservers = new CopyOnWriteArrayList<IServerConnectionNotification>();

    public IsengardServerConnectionManager(IModuleFeedbackChannel feedback) {
        fServer = new ConnectedServer(feedback);
    }

    public ConnectedServer getConnectedServer() { return fServer; }

    public void addConnectionObserver(IServerConnectionNotification observer) {
        fObservers.add(observer);
        if (fServer.isConnected()) {
            observer.connectionUp();
        }
    }

    public void setConnected(boolean connected) {
        if (fServer.setConnected(connected)) {
            for (IServerConnectionNotification observer : fObservers) {
                if (connected) {
                    observer.connectionUp();
                } else {
                    observer.connectionDown();
                }
            }
        }
    }
}
