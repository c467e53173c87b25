// Stand-in for the agent runtime's server connection and bean container (the runtime is not in this code base): called members only.
package com.dorratra.isengard.container.beans;

import com.dorratra.isengard.postoffice.PostOffice;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

/** A bean of the server connection's container; it offers its service through the post office. */
public abstract class AIsengardBean {
    private BeanDescriptor fDescriptor;
    private IModuleFeedbackChannel fFeedback;
    private PostOffice fPostOffice;

    /** Called by the container before activate. */
    public final void initialize(BeanDescriptor descriptor, IModuleFeedbackChannel feedback, PostOffice postOffice) {
        fDescriptor = descriptor;
        fFeedback = feedback;
        fPostOffice = postOffice;
    }

    public abstract void activate() throws Exception;

    public abstract void passivate();

    protected abstract Class getServiceClass();

    public BeanDescriptor getBeanDescriptor() { return fDescriptor; }

    public IModuleFeedbackChannel getFeedbackChannel() { return fFeedback; }

    public PostOffice getPostOffice() { return fPostOffice; }

    /** Offers this bean as the named service to callers in the given roles. */
    protected void createMessageService2(Class serviceClass, String name, String[] roles) throws Exception {
        fPostOffice.createMessageService(serviceClass, name, this, roles);
    }

    protected void destroyMessageService(Class serviceClass, String name) throws Exception {
        fPostOffice.destroyMessageService(serviceClass, name);
    }
}
