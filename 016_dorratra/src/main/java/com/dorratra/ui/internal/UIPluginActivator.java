package com.dorratra.ui.internal;

import com.dorratra.osgi.service.log.IModuleFeedbackService;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

public class UIPluginActivator implements BundleActivator
{
	//	singleton plugin instance variable
	private static UIPluginActivator        sPlugin;
    //  bundle context
    private BundleContext					fBundleContext;
    
    //  module management
    private ServiceTracker                  fLogServiceTracker;
    private IModuleFeedbackChannel          fModuleFeedback;

    //  constructor
    public UIPluginActivator()
    {
        super();
        // The constructor publishes this instance for getDefault, so getDefault returns null until
        // the framework has created the activator.
        sPlugin = this;
    }
    
    public void start(BundleContext aContext) throws Exception
	{
		//  Track the module feedback service and keep the channel
		//  it currently provides.
        fLogServiceTracker = new ServiceTracker( 
                aContext,
                IModuleFeedbackService.class.getName(),
                null );
        fLogServiceTracker.open();
		// The channel is read once, here. If no service is registered yet this stays null and is
		// never refreshed, even after the tracker is closed in stop.
		fModuleFeedback = (IModuleFeedbackChannel)fLogServiceTracker.getService();

		fBundleContext = aContext;
	}

	public void stop(BundleContext context) throws Exception
	{
        if(fLogServiceTracker != null)
        {
            //	release log services
            fLogServiceTracker.close();
        }
		fBundleContext = null;
	}
	
	//	access to bundle context
    /**
     * @return Returns the bundleContext.
     */
    public BundleContext getBundleContext()
    {
        return fBundleContext;
    }
    
	//	Access to the module feedback service
	public IModuleFeedbackChannel getModuleFeedback()
	{
		return fModuleFeedback;
	}
    
	//	access to singleton plugin instance
	public static UIPluginActivator getDefault()
	{
		return sPlugin;
	}
}
