/*
 * OSGi entry point for the bundle. The constructor records the instance for getDefault. start
 * resolves the feedback service interface by name, tracks it with a ServiceTracker and keeps the
 * service and the bundle context for later lookups. stop closes the tracker and clears the
 * context.
 */
package com.dorratra.ui.jhotdraw.internal;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator implements BundleActivator { 

    // The shared instance
    private static Activator sPlugin;
    private ServiceTracker fLogServiceTracker;
    private IModuleFeedbackChannel fModuleFeedback;
    private BundleContext fBundleContext;

    public Activator() {
        sPlugin = this;
    }

    public void start(BundleContext context) throws Exception {
        // The resolved Class is cached in a static field, so Class.forName runs only on the first
        // start.
        Class serviceClass = moduleFeedbackServiceClass;
        if (serviceClass == null) {
            try {
                serviceClass = Class.forName("com.dorratra.osgi.service.log.IModuleFeedbackService");
            } catch (ClassNotFoundException e) {
                // A missing interface class is rethrown as an error with the same message, which
                // makes start fail.
                throw new NoClassDefFoundError(e.getMessage());
            }
            moduleFeedbackServiceClass = serviceClass;
        }
        fLogServiceTracker = new ServiceTracker(context, serviceClass
                .getName(), null);
        fLogServiceTracker.open();
        // Takes a single snapshot at start. This is null if no matching service is registered yet,
        // and services registered later are not seen through this field.
        fModuleFeedback = (IModuleFeedbackChannel) fLogServiceTracker
                .getService();
        fBundleContext = context;
    }

    public void stop(BundleContext context) throws Exception {
        // The tracker is null if start never reached the point where it is created.
        if (fLogServiceTracker != null) {
            fLogServiceTracker.close();
        }
        fBundleContext = null;
    }

    public BundleContext getBundleContext() {
        return fBundleContext;
    }

    /**
     * Returns an interface reference to the IModuleFeedbackService, a service interface
     * for logging and user feedback
     * 
     * @return a reference to an <code>IModuleFeedbackService</code>
     */
    public IModuleFeedbackChannel getModuleFeedback() {
        return fModuleFeedback;
    }

    /**
     * Returns the shared instance.
     */
    public static Activator getDefault() {
        return sPlugin;
    }

    /**
     * Package-visible cache of the service interface class, filled lazily by start.
     */
    static Class moduleFeedbackServiceClass;
}
