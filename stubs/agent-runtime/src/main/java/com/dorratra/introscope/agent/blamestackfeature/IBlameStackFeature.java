// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.blamestackfeature;

public interface IBlameStackFeature {
    void onBeforePush(BlameStackFeatureStackEntry entry);
    void onAfterPop(BlameStackFeatureStackEntry poppedEntry, BlameStackFeatureStackEntry newTopEntry);
}
