package com.ca.apm.agentmgr.agent;

import com.ca.apm.agentmgr.common.AgentMgrPropertyListener;
import com.ca.apm.agentmgr.common.IAgentPropertyService;
import com.ca.apm.agentmgr.core.result.PropertyAgentMgrResult;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.isengard.container.beans.AIsengardBean;
import com.dorratra.isengard.messageprimitives.ConnectionException;
import com.dorratra.util.INameChangeListener;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.properties.hot.ConfigurationManager;
import com.dorratra.util.properties.hot.PositiveIntegerConfigurationProperty;
import com.dorratra.util.properties.hot.PositiveLongConfigurationProperty;
import com.dorratra.util.properties.lockable.ILockableProfileWriter;
import com.dorratra.util.properties.lockable.IPropertyChangeEventNotifier;
import com.dorratra.util.properties.lockable.LockableFileManager;
import com.dorratra.util.properties.lockable.ProfileWriter;
import com.dorratra.util.resource.IResource;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AgentPropertyServiceBean extends AIsengardBean  implements IAgentPropertyService{
	private IAgent fAgent;
	private IModuleFeedbackChannel fFeedback;
	private String fAgentHost;
	private String fAgentProcess;
	private String fQualifiedAgentName;
	private AgentMgrPropertyListener fPropertyChangeListener;
	private ILockableProfileWriter fProfileWriter = null;

	private final Module kModule = new Module ("Agent Manger Property Service");

	

	/**
	* Makes sure the property change listener for a server is registered with the server agent.
	* Makes the remote agent service available on the bean.
	*/
	public void activate() throws Exception {
		// The bean's instance data is the IAgent that RegisterAgentPropertyService passes to
		// addBean.
		fAgent = (IAgent) getBeanDescriptor().getInstanceData();
		fFeedback = getFeedbackChannel();
			
		fFeedback.info ("Activated Agent Propertty Service bean.");
			
		// Register AgentPropertyService and NameChangeListener
		String[] hostProcessAgent = fAgent.IAgent_getHostProcessAgentTriplet();
		// The triplet is read as host, process, agent name, in that order.
		fAgentHost = hostProcessAgent [0];
		fAgentProcess = hostProcessAgent [1];
		String name = hostProcessAgent[2];
			
		registerBean(fAgentHost,fAgentProcess,name);
		
	    // The listener is created after registration, so passivate can find it null if
	    // registerBean throws, which is why passivate checks it.
	    fPropertyChangeListener = new AgentMgrPropertyListener(getFeedbackChannel(), kModule, getPostOffice());
	      
	     
		// get always the name of the agent
		fAgent.IAgent_addNegotiatedNameChangeListener(createChangeListener());	

		// accepted changes are written back to the profile when it is a file
		IResource profile = fAgent.IAgent_getConfigurationResource();
		if (profile != null && profile.IResource_isFileResource()) {
			initializeProfileLockManager(new LockableFileManager(new File(profile.IResource_getLocation()), fFeedback),
				new PropertyChangeEventSender(name, fAgent.IAgent_getTransactionTraceListener(), fAgent.IAgent_getStringLocalizer()));
		}
	          		          
	}

	public void passivate() {

		if (fPropertyChangeListener != null) {
			fPropertyChangeListener.teardownListener();
		}
		
		// The writer is only set through setProfileWriter or initializeProfileLockManager, so it
		// can be null here.
		if (fProfileWriter != null)
			fProfileWriter.shutdown();
	}

	protected Class getServiceClass() {
		return  IAgentPropertyService.class;
	}
	
	/**
	 * ChangeListener that allow the Agent PropertyService bean to changed name
	 * @return
	 */
	private INameChangeListener createChangeListener() {
		return new INameChangeListener() {
			public void INameChangeListener_nameChanged(String newName) {
				try{
					// unregister Agent Property Service
					if (fQualifiedAgentName!=null)
						destroyMessageService(IAgentPropertyService.class, fQualifiedAgentName);
						
					// register new Agent Property Service
					registerBean(fAgentHost, fAgentProcess, newName);
				}catch (Exception ex) {
						fAgent.IAgent_getModuleFeedback().error("Failed to re-register IAgentPropertyService on Agent name change event.");
						// The name is cleared so the next rename does not try to destroy a service
						// that may never have been registered.
						fQualifiedAgentName = null;
				}
			}
		};
	}
	
	
	/**
	 * Register the AgentPropertyService for this Agent
	 * @throws Exception
	 */

	private void registerBean(String host, String process, String name) throws Exception {
		// The host and process are prepended to the agent name for uniqueness
		fQualifiedAgentName = host + "|" + process + "|" + name;
			
		getPostOffice().getPostOfficeHub().registerClassLoader(IAgentPropertyService.class.getClassLoader(), "AgentPropertyService");
			
		createMessageService2(IAgentPropertyService.class, fQualifiedAgentName, new String[]{"Workstation", "Server"});
		getFeedbackChannel().info("Registering IIAgentPropertyService for new agent name : " + fQualifiedAgentName);
	}
	
	
	
	public Map getProperties() throws ConnectionException{
		fFeedback.debug("Got a request to get Agent properties");
		ConfigurationManager configMgr = fAgent.IAgent_getConfigurationManager();
		return configMgr.getProperties();
	}
	
	public String getProperty(String property) throws ConnectionException{
		fFeedback.debug("Got a request to get Agent property [" + property + "]");
		ConfigurationManager configMgr = fAgent.IAgent_getConfigurationManager();
		return configMgr.getProperty(property);
	}

	public PropertyAgentMgrResult changeProperty(String propertyName,String newPropertyValue) throws ConnectionException{
		fFeedback.debug("Got a request to change Agent property: " + propertyName);
		PropertyAgentMgrResult result = null;
		ConfigurationManager configMgr = fAgent.IAgent_getConfigurationManager();
		boolean batchProcess=false;
		Map prop= new HashMap();
		prop.put(propertyName, newPropertyValue);
		// A map with a single entry is sent, so the loop below sees at most that one result, and
		// result ends up as the last value it visits.
		Map propertyChangeResult = configMgr.onChange(prop,batchProcess, fQualifiedAgentName, 10);

		// we have multiple properties to change but we pass only one at time.
		Iterator i = propertyChangeResult.keySet().iterator();
		while (i.hasNext())
		{
			PropertyAgentMgrResult propertyResult = (PropertyAgentMgrResult)propertyChangeResult.get(i.next());
			result = propertyResult;
			fFeedback.debug("Try to change property: "+propertyName+ "; the result is " + propertyResult.getStatus()+"/"+ propertyResult.getCauseVerbose());
		}
		
		
		// result stays null when onChange returns an empty map, so this status check assumes at
		// least one entry came back; only kStatusChanged is passed on to the profile writer.
		if (fProfileWriter != null && result.getStatus() == ConfigurationManager.kStatusChanged) 
		{
			Map changedProperties = new HashMap();
			changedProperties.put(propertyName, newPropertyValue);
			fProfileWriter.profileChanged(changedProperties);
		}
		return result;
	}

	
	public void  setProfileWriter(ILockableProfileWriter profileWriter) {
		fProfileWriter = profileWriter;
	}
	
	
	/**
	 * Sets up the profile lock retry properties and starts the profile writer spooler thread.
	 */
	private void initializeProfileLockManager(LockableFileManager manager, IPropertyChangeEventNotifier notifier)
	{
		// set the two properties used to regulate how the file locking by the profile
		// lock manager works
		PositiveLongConfigurationProperty prop = new PositiveLongConfigurationProperty("introscope.agent.profile.lock.retry.interval", 
			100L, "Interval between locking attempts for profile", fFeedback, kModule, fAgent.IAgent_getStringLocalizer())
		{
		};
		// Each property is registered with the configuration manager before being handed to the
		// lock manager, so changes to it reach the retry logic.
		fAgent.IAgent_getConfigurationManager().add(prop, true);
		manager.setLockRetryIntervalProperty(prop);

		PositiveIntegerConfigurationProperty nprop = new PositiveIntegerConfigurationProperty("introscope.agent.profile.number.lock.retries", 
				100, "Maximum number of lock retry attempts for profile", fFeedback, kModule, fAgent.IAgent_getStringLocalizer() )
		{
		};
		fAgent.IAgent_getConfigurationManager().add(nprop, true);

	      manager.setNumberLockRetriesProperty(nprop);

	    // The writer runs on its own spooler thread, and only after it starts is it published to
	    // fProfileWriter for changeProperty to use.
	    ProfileWriter profileWriter = new ProfileWriter(manager, notifier);
	    Thread profileWriteSpooler = fAgent.IAgent_getAgentThreadFactory().IThreadFactory_createNewThread("ProfileWriterSpooler", profileWriter);
	    profileWriteSpooler.start();
	    fProfileWriter = profileWriter;
	}
}
