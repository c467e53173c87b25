// Stand-in for the agent runtime's server connection and bean container (the runtime is not in this code base): called members only.
package com.dorratra.introscope.agent.connection;

public interface IServerConnectionNotification {
    void connectionUp();
    void connectionDown();
}
