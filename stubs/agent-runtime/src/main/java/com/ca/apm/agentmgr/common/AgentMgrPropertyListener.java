// Stand-in for the Agent Manager's property change listener (the Agent Manager is not in this code): called members only.
package com.ca.apm.agentmgr.common;

import com.dorratra.isengard.postoffice.PostOffice;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;

/** Listens on the post office for the Agent Manager's property messages; this build has no Agent Manager. */
public class AgentMgrPropertyListener {
    private final IModuleFeedbackChannel fFeedback;
    private final Module fModule;

    public AgentMgrPropertyListener(IModuleFeedbackChannel feedback, Module module, PostOffice postOffice) {
        fFeedback = feedback;
        fModule = module;
        fFeedback.debug(fModule, "Agent Manager property listener set up");
    }

    public void teardownListener() {
        fFeedback.debug(fModule, "Agent Manager property listener torn down");
    }
}
