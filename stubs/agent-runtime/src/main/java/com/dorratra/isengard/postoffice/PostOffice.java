// Stand-in for the agent runtime's server connection and bean container (the runtime is not in this code base): called members only.
package com.dorratra.isengard.postoffice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.dorratra.isengard.postofficehub.PostOfficeHub;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

/** Holds the message services that beans offer, by service class and name. */
public class PostOffice {
    private final IModuleFeedbackChannel fFeedback;
    private final PostOfficeHub fHub;
    private final Map<String, Object> fServices = new ConcurrentHashMap<String, Object>();

    public PostOffice(IModuleFeedbackChannel feedback) {
        fFeedback = feedback;
        fHub = new PostOfficeHub(feedback);
    }

    public PostOfficeHub getPostOfficeHub() { return fHub; }

    public void createMessageService(Class serviceClass, String name, Object service, String[] roles) {
        fServices.put(serviceClass.getName() + "/" + name, service);
        fFeedback.info("Message service " + serviceClass.getName() + " created as " + name + " for roles " + String.join(", ", roles));
    }

    public void destroyMessageService(Class serviceClass, String name) {
        fServices.remove(serviceClass.getName() + "/" + name);
        fFeedback.info("Message service " + serviceClass.getName() + " destroyed as " + name);
    }

    /** What a remote caller reaches under the service class and name, or null. */
    public Object lookupMessageService(Class serviceClass, String name) {
        return fServices.get(serviceClass.getName() + "/" + name);
    }
}
