// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.intelligent;

/** The runtime's transaction harvester: reports the instrumentation level status with harvested transactions. */
public class IntelligentTransactionHarvesterHelper {

    private static volatile IInstrumentationLevelChangeStatusManager sStatusManager;

    public static void setInstrumentationLevelChangeStatusManager(IInstrumentationLevelChangeStatusManager manager) {
        sStatusManager = manager;
    }
}
