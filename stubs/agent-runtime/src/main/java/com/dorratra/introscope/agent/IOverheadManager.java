// Stand-in for the agent runtime's overhead-manager type (the runtime is not in this code).
package com.dorratra.introscope.agent;

public interface IOverheadManager {
}
