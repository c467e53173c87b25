package com.dorratra.introscope.ext.dumpproperties;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;

/**
 * Writes the dump's lines to the agent log under a module of its own name.
 */
class Feedback {

    private final IModuleFeedbackChannel fChannel;
    private final Module fModule;

    Feedback(IModuleFeedbackChannel channel, String moduleName) {
        fChannel = channel;
        // One Module is made per Feedback and reused, so every info and error line is logged under
        // the same module name.
        fModule = new Module(moduleName);
    }

    void info(String message) {
        fChannel.info(fModule, message);
    }

    void error(String message, Throwable t) {
        fChannel.error(fModule, message, t);
    }
}
