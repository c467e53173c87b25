// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.errors;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.SystemOutFeedbackChannel;

/** The error feature's log; the runtime points it at the agent log when it starts. */
public class Log {
    public static IModuleFeedbackChannel out = new SystemOutFeedbackChannel("Agent");
}
