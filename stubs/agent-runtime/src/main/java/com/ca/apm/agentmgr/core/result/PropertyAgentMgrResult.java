// Stand-in for the Agent Manager's property change result (the Agent Manager is not in this code):
// called members only. Status 90 means the change was applied.
package com.ca.apm.agentmgr.core.result;

import java.io.Serializable;

public class PropertyAgentMgrResult implements Serializable {

    private final int fStatus;
    private final String fCauseVerbose;

    public PropertyAgentMgrResult(int status, String causeVerbose) {
        fStatus = status;
        fCauseVerbose = causeVerbose;
    }

    public int getStatus() {
        return fStatus;
    }

    public String getCauseVerbose() {
        return fCauseVerbose;
    }
}
