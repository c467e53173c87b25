package com.dorratra.osgi.service.log;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

/**
 * The OSGi service under which a host registers the feedback channel that the UI bundles log to.
 */
public interface IModuleFeedbackService extends IModuleFeedbackChannel {
}
