// Stand-in for the agent runtime's base of the server link's socket factories, looked up by socket type
// (the runtime is not in this code base): called members only.
package com.dorratra.isengard.postofficehub.link.net;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.properties.IndexedProperties;

import javax.net.SocketFactory;

public abstract class ASocketFactory extends SocketFactory {
    private final IndexedProperties fProperties;
    private final IModuleFeedbackChannel fFeedback;
    private final Module fModule;

    protected ASocketFactory(IndexedProperties properties, IModuleFeedbackChannel feedback) {
        fProperties = properties;
        fFeedback = feedback;
        fModule = new Module(getClass().getName());
    }

    public IndexedProperties getProperties() {
        return fProperties;
    }

    public IModuleFeedbackChannel getFeedbackChannel() {
        return fFeedback;
    }

    public Module getModule() {
        return fModule;
    }

    /** The default port of this socket type. */
    public abstract int getPort();

    public abstract String getSocketType();
}
