// Stand-in for the agent runtime's thread class for threads the agent creates (the runtime is not in this code base): called members only.
package com.dorratra.introscope.agent;

public class AgentFactoryThread extends Thread {

    public AgentFactoryThread(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
    }
}
