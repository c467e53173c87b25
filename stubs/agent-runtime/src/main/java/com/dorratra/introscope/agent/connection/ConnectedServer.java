// Stand-in for the agent runtime's server connection and bean container (the runtime is not in this code base): called members only.
package com.dorratra.introscope.agent.connection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.dorratra.isengard.container.BeanActivationException;
import com.dorratra.isengard.container.beans.AIsengardBean;
import com.dorratra.isengard.container.beans.BeanDescriptor;
import com.dorratra.isengard.postoffice.PostOffice;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

/**
 * The connected server's bean container: addBean creates the bean, hands it its instance data and
 * activates it; when the connection goes down its beans are passivated.
 */
public class ConnectedServer {
    private final IModuleFeedbackChannel fFeedback;
    private final PostOffice fPostOffice;
    private final List<AIsengardBean> fBeans = new CopyOnWriteArrayList<AIsengardBean>();
    private volatile boolean fConnected;

    ConnectedServer(IModuleFeedbackChannel feedback) {
        fFeedback = feedback;
        fPostOffice = new PostOffice(feedback);
    }

    public boolean isConnected() { return fConnected; }

    /** The server side's post office, through which remote callers reach the beans' services. */
    public PostOffice getPostOffice() { return fPostOffice; }

    synchronized boolean setConnected(boolean connected) {
        if (fConnected == connected) {
            return false;
        }
        fConnected = connected;
        fFeedback.info("Server connection " + (connected ? "up" : "down"));
        if (!connected) {
            for (AIsengardBean bean : fBeans) {
                bean.passivate();
            }
            fBeans.clear();
        }
        return true;
    }

    public void addBean(Class beanClass, Object instanceData) throws BeanActivationException {
        try {
            AIsengardBean bean = (AIsengardBean) beanClass.getDeclaredConstructor().newInstance();
            bean.initialize(new BeanDescriptor(beanClass.getName(), instanceData), fFeedback, fPostOffice);
            bean.activate();
            fBeans.add(bean);
            fFeedback.info("Bean " + beanClass.getName() + " activated");
        } catch (Exception e) {
            throw new BeanActivationException("Bean " + beanClass.getName() + " could not be activated", e);
        }
    }
}
