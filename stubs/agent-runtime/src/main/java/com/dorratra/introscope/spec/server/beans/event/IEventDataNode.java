// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.spec.server.beans.event;

import java.util.Map;

public interface IEventDataNode {
    Map getParameters();
    String getResource();
    IEventDataNode getSubNode(int index);
    int getSubNodeCount();
}
