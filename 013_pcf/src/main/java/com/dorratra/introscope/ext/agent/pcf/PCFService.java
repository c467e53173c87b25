/*
 * Tags transaction traces with a Cloud Foundry container identity when the agent runs inside a
 * Cloud Foundry container. On start the service registers its hot configuration properties and
 * reads CF_INSTANCE_INDEX and VCAP_APPLICATION from the environment. It then pulls the application
 * ID and name out of the VCAP text and registers a listener built from them as a trace
 * post-processor. The listener stamps an "id:name:index" string on each trace root and on the
 * first component down the first-child chain that carries a URL. The static fields fEnabled and
 * fMaxTCDSearchCount are shared with the listener and are changed at run time by the property
 * setters.
 */
package com.dorratra.introscope.ext.agent.pcf;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.IEventListener;
import com.dorratra.introscope.agent.blame.ApplicationNameInfo;
import com.dorratra.introscope.agent.service.ASimpleService;
import com.dorratra.introscope.spec.server.transactiontrace.TransactionComponentData;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.properties.hot.BooleanConfigurationProperty;
import com.dorratra.util.properties.hot.IntegerConfigurationProperty;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * PCF service that registers a trace listener tagging transaction traces with CloudFoundry container information
 */
public class PCFService extends ASimpleService implements PCFConstants {

	IAgent fAgent = null;
	private static Module kModule  = new Module("PCFService"); //$NON-NLS-1$
	private Module fModule = new Module("PCFService");	//$NON-NLS-1$
	private CloudFoundryTraceEventListerner fTraceEventListener;
    private ScheduledExecutorService fExecutor;
	/**
	 * Holds the most recently constructed instance, which getService returns; it stays null until
	 * a constructor runs.
	 */
	private static PCFService fService = null;

	/**
	 * Static so that the property classes and the static listener class can read and write these
	 * values without an instance; the setters replace these defaults.
	 */
	public static boolean fEnabled = true;
	public static long fWorkerPeriod = 60;
	public static boolean fIsJavaAgentExtension = true;
	public static Integer fMaxTCDSearchCount  = 5000;

	private static final String KPCFExtensionEnabled = "com.dorratra.introscope.agent.pcf.enabled"; //$NON-NLS-1$
	private static final Boolean KPCFExtensionEnabledDefaultValue = true;

	// worker settings
	private static final String KPCFWorkerPeriod= "com.dorratra.introscope.agent.pcf.worker.interval"; //$NON-NLS-1$
	private static final Integer KPCFWorkerPeriodDefaultValue = 60;

	private static final String KPCFIsJavaAgentExtension= "com.dorratra.introscope.agent.pcf.isjavaagent"; //$NON-NLS-1$
	private static final Boolean KPCFIsJavaAgentExtensionDefaultValue = true;

	private static final String KPCFMaxTCDSearchCount= "com.dorratra.introscope.agent.pcf.max.tcdsearch.count"; //$NON-NLS-1$
	private static final Integer KKPCFMaxTCDSearchCountDefaultValue = 5000;
	
	public PCFService()
	{
		this("PCFService"); //$NON-NLS-1$
	}

	public PCFService(String name)
	{
		super(name);
		fService = this;
	}

	@Override
	protected void doStartService (IAgent anAgent, Map params) throws Exception
	{
		fAgent = anAgent;
		fAgent.IAgent_getModuleFeedback().debug("Starting PCFService..."); //$NON-NLS-1$
		
		// Each property's set method writes a static field of this class, so a new value reaches
		// the listener without touching the listener itself.
		fAgent.IAgent_getConfigurationManager().add(new PCFExtensionEnabledProperty(fAgent), true);
		fAgent.IAgent_getConfigurationManager().add(new PCFWorkerPeriod(fAgent), true);
		fAgent.IAgent_getConfigurationManager().add(new PCFMaxTCDSearchCount(fAgent), true);

		// A false result is only logged, and the service start still completes without an
		// exception.
		boolean status = startPCFWorker();				
		if (status)
			fAgent.IAgent_getModuleFeedback().debug("Done Starting PCFService"); //$NON-NLS-1$
		else
			fAgent.IAgent_getModuleFeedback().debug("Shutting down PCFService as this process is not running within a cloudfoundry container");
	}


	/* PCF worker */
	private boolean startPCFWorker()
	{
		// Threads are made daemons so they do not keep the JVM alive at exit.
		fExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {

            public Thread newThread(Runnable r) {
				Thread th = Executors.defaultThreadFactory().newThread(r);
				th.setDaemon(true);
				return th;
            }
        });
		
		Map<String,String> env=System.getenv();
		String indexStr = env.get(CF_INSTANCE_INDEX);
		String vcap = env.get(CF_VCAP);
		int instanceIndex = -1;

		try
		{
			// Both variables must be present; if either is absent the process is treated as
			// outside Cloud Foundry and setup ends with false.
			if (indexStr == null || vcap == null)
			{
				return false;
			}
			else
			{
				instanceIndex = Integer.parseInt(indexStr);
			}
		}
		catch (Exception ex_2) {
			fAgent.IAgent_getModuleFeedback().error("Unable to get  CF_INSTANCE_INDEX property for container!!");
			fAgent.IAgent_getModuleFeedback().error("Cloud Foundry Application Container Daemon did not start !!");
		}
		
		String applicationID = "DefaultAppID"; //$NON-NLS-1$
		String applicationName = "DefaultApp"; //$NON-NLS-1$
		try {
			applicationID = getCFEnvironmentVariable(vcap,CF_APPLICATION_ID);
			applicationName = getCFEnvironmentVariable(vcap,CF_APPLICATION_NAME);
			// A listener is registered only when both values are found; a key that is missing from
			// the VCAP text, or has no comma after it, yields null and ends setup with false.
			if (applicationID != null && applicationName != null)
			{
				// The application name is published to the agent's global application-name holder
				// before the listener is attached.
				ApplicationNameInfo.globalApplicationName.set(applicationName);			
				fTraceEventListener = new CloudFoundryTraceEventListerner(fAgent, applicationID, applicationName, instanceIndex);
				// add listener to agent
				fAgent.addTransactionTraceEventPostProcessor(fTraceEventListener);
				
				fAgent.IAgent_getModuleFeedback().info("Cloud Foundry Application Container trace event listener registered successfully"); //$NON-NLS-1$
			}
			else
			{
				return false;
			}
			return true;
		} catch (Exception e) {
			fAgent.IAgent_getModuleFeedback().error("Could not get Application ID and name"); //$NON-NLS-1$
			}
		return false;
	}
	
	/**
	 * Extracts a value by text search, using the first occurrence of the key, and returns null
	 * when vcap is null, the key is absent or no comma follows it. Example: with vcap
	 * {"application_name":"shop","x":1} the key starts at 2, so the value starts at 2+16+3=21, and
	 * it ends one character before the next comma, which yields shop.
	 */
	private String getCFEnvironmentVariable(String vcap, String CF_VAR) {
	    String cfValue=null;
	    int beginIndex = -1, endIndex = -1;
		if (vcap !=null)
		{
			beginIndex = vcap.indexOf(CF_VAR);
			if (beginIndex > -1)
			{
				fAgent.IAgent_getModuleFeedback().debug("VCAP Begin index:" + beginIndex  + " of -" +  vcap); //$NON-NLS-1$ //$NON-NLS-2$
				endIndex = vcap.indexOf(',', beginIndex + CF_VAR.length());
				fAgent.IAgent_getModuleFeedback().debug("VCAP AppID End index:" + endIndex); //$NON-NLS-1$
				if (endIndex > beginIndex)
				{
					// skip the quote, colon and quote after the key and the closing quote before the comma
					cfValue = vcap.substring(beginIndex + CF_VAR.length() + 3, endIndex - 1);	
					fAgent.IAgent_getModuleFeedback().debug("Retreived application ID, prefixing " + cfValue); //$NON-NLS-1$
				}
				else
				{
					fAgent.IAgent_getModuleFeedback().debug("Failed to get application ID, prefixing " + cfValue);	 //$NON-NLS-1$
				}
			}
		}
		return cfValue;
		
	}



	private static class PCFExtensionEnabledProperty extends BooleanConfigurationProperty
	{
		public PCFExtensionEnabledProperty(IAgent agent) 
		{
			super(KPCFExtensionEnabled, KPCFExtensionEnabledDefaultValue, "PCF Worker period", true, false, agent.IAgent_getModuleFeedback(), kModule, agent.IAgent_getStringLocalizer());
		}
		/**
		 * The property is applied through the static field, so it affects every instance. fEnabled
		 * is read by the trace listener on each event, so turning it on again at run time applies.
		 */
		public void set(Object newValue)
		{
			fEnabled = (Boolean) newValue;
		}
	}	

	private static class PCFWorkerPeriod extends IntegerConfigurationProperty
	{
		public PCFWorkerPeriod(IAgent agent) 
		{
			super(KPCFWorkerPeriod, KPCFWorkerPeriodDefaultValue, "Summary Trace Delivery period", null, true, false, agent.IAgent_getModuleFeedback(), kModule, agent.IAgent_getStringLocalizer());
		}
		public void set(Object newValue)
		{
			fWorkerPeriod = ((Integer)newValue).intValue();
		}
	}
	
	private static class PCFMaxTCDSearchCount extends IntegerConfigurationProperty
	{
		public PCFMaxTCDSearchCount(IAgent agent) 
		{
			super(KPCFMaxTCDSearchCount, KKPCFMaxTCDSearchCountDefaultValue, "PCF Max TCD Search Count", null, true, false, agent.IAgent_getModuleFeedback(), kModule, agent.IAgent_getStringLocalizer());
		}
		public void set(Object newValue)
		{
			fMaxTCDSearchCount = (Integer)newValue;
		}
	}
	
	public static PCFService getService() {
		return fService;
	}

	/**
	 * As a static nested class, it reads the outer class's static settings directly, so
	 * fMaxTCDSearchCount here resolves to PCFService's configurable field.
	 */
	public static class CloudFoundryTraceEventListerner implements IEventListener {
		private String fContainerID;
		private String fApplicationID;
		private String fApplicationName;
		IAgent fAgent = null;
		
		public CloudFoundryTraceEventListerner( IAgent agent, String applicationID, String applicationName, int containerIndex ) {
			fAgent = agent;
			fApplicationID = applicationID;
			fApplicationName = applicationName;
			// Example: ID abc, name shop and index 2 give "abc:shop:2"; every event is stamped
			// with this same fixed string.
			fContainerID = fApplicationID + ":" + applicationName + ":" + String.valueOf(containerIndex); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		@Override
		public void noticeEvent( TransactionComponentData root ) {
			// While disabled, events pass through untouched, and tagging resumes as soon as the
			// flag is set back on.
			if (!fEnabled)
			{
				return;
			}
			
			if (fAgent.IAgent_getModuleFeedback().isTraceEnabled())
			{
				fAgent.IAgent_getModuleFeedback().trace("CF Container trace event:");
			}
			root.setParameterValue(TCD_ATTRIBUTE_CF_CONTAINER_INDEX, fContainerID);
			root.setParameterValue(ATTRIBUTE_TT_PLUGIN + ATTRIBUTE_NAME_PART_SEP + ATTRIBUTE_CF_CONTAINER_INDEX, fContainerID);

			if (fAgent.IAgent_getModuleFeedback().isTraceEnabled())
			{
				fAgent.IAgent_getModuleFeedback().trace("CF Container trace event: root - " + fContainerID);
			}

			// walk down the first sub node chain until a component with a URL is found
			TransactionComponentData urlTcd = root;
			// The search starts at the root itself, so a root that has a non-empty URL is also
			// tagged as the URL component.
			String  url = urlTcd.getParameterValue("URL");
			int tcdCount = 0;
			// Follows only sub-node 0 at each level, for at most fMaxTCDSearchCount steps, and
			// stops early at a node with a non-empty URL or with no children. Example: a root and
			// first child without a URL and a grandchild with one take two steps and end on the
			// grandchild.
			while ((tcdCount < fMaxTCDSearchCount) && (urlTcd != null && (url == null || url.length() < 1)))
			{						
				if (urlTcd == null || urlTcd.getSubNodeCount() <= 0)
				{
					break;
				}
				urlTcd = (TransactionComponentData) urlTcd.getSubNode(0);
				url = urlTcd.getParameterValue("URL");
				if (fAgent.IAgent_getModuleFeedback().isTraceEnabled())
				{
					fAgent.IAgent_getModuleFeedback().info("CF Container trace event: tcdCount - " + tcdCount +  url);
				}
				tcdCount++;
			} 

			// When no URL is found, the node tagged is the last one reached: the end of the
			// first-child chain, or the node where the step limit ran out.
			if (urlTcd!= null )
			{
				String paramName = ATTRIBUTE_TT_PLUGIN + ATTRIBUTE_NAME_PART_SEP 
										+ ATTRIBUTE_NAME_PART_COR + ATTRIBUTE_NAME_PART_SEP 
										+ ATTRIBUTE_CF_CONTAINER_INDEX + ATTRIBUTE_NAME_PART_SEP 
										+ ATTRIBUTE_NAME_PART_SEMANTIC_CONTAINS + ATTRIBUTE_NAME_PART_SEP 
										+ ATTRIBUTE_NAME_PART_TO;

				urlTcd.setParameterValue(TCD_ATTRIBUTE_CF_CONTAINER_INDEX, fContainerID);		
				urlTcd.setParameterValue(paramName , fContainerID);
			}
		}
	}
	 	     
}
