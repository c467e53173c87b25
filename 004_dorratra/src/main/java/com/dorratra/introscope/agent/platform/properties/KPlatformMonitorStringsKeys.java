/*
 * Holds the lookup keys the agent's string localizer uses for platform monitor messages.
 * PlatformStatisticsHandler passes them, with format arguments, when it logs info, error and
 * verbose messages while loading and initializing the monitor.
 */
package com.dorratra.introscope.agent.platform.properties;

/**
 * Keys into the string localizer for the platform monitor's messages.
 */
public final class KPlatformMonitorStringsKeys
{
	/**
	 * Each value is a key, not the displayed text, so a changed value must match the entry the
	 * localizer holds. The handler supplies arguments to the formatted lookups: the name-not-found
	 * key gets "Platform-Monitor-Name", the class-not-found key gets the monitor name and
	 * "Platform-Monitor-Class", the creation-failed key gets the monitor name and the thrown
	 * object's text, and both CPU-disabled keys get an empty string.
	 */
	public static final String 
		kAgentPlatformMonitorFoundUserPlatformNameMessage					= "Agent_Platform_Monitor_Found_User_Platform_Name_Message",
		kAgentPlatformMonitorUserPlatformNameNotFoundMessage				= "Agent_Platform_Monitor_User_Platform_Name_Not_Found_Message",
		kAgentPlatformMonitorUnsupportedPlatformMessage						= "Agent_Platform_Monitor_Unsupported_Platform_Message",
		kAgentPlatformMonitorUnsupportedPlatformVersionMessage				= "Agent_Platform_Monitor_Unsupported_Platform_Version_Message",
		kAgentPlatformMonitorNameParameterNotFoundMessage					= "Agent_Platform_Monitor_Name_Parameter_Not_Found_Message",
		kAgentPlatformMonitorClassParameterNotFoundMessage					= "Agent_Platform_Monitor_Class_Parameter_Not_Found_Message",
		kAgentPlatformMonitorUnableToLoadPlatformMonitorMessage				= "Agent_Platform_Monitor_Unable_To_Load_Platform_Monitor_Message",
		kAgentPlatformMonitorClassNotFoundMessage							= "Agent_Platform_Monitor_Class_Not_Found_Message",
		kAgentPlatformMonitorMissingNativeLibraryMessage					= "Agent_Platform_Monitor_Missing_Native_Library_Message",
		kAgentPlatformMonitorSecurityExceptionMessage						= "Agent_Platform_Monitor_Security_Exception_Message",
		kAgentPlatformMonitorCreationFailedMessage							= "Agent_Platform_Monitor_Creation_Failed_Message",
		kAgentPlatformMonitorProcessCPUError								= "Agent_Platform_Monitor_Error_Retrieving_Process_CPU",
		kAgentPlatformMonitorInitializedMessage								= "Agent_Platform_Monitor_Initialized_Message",
		kAgentPlatformMonitorInitializationFailedMessage					= "Agent_Platform_Monitor_Initialization_Failed_Message",
		kAgentPlatformMonitorCPUNameMappingFailedMessage					= "Agent_Platform_Monitor_CPU_Name_Mapping_Failed_Message",
		kAgentPlatformMonitorWrongVersionMessage							= "Agent_Platform_Monitor_Wrong_Version_Message",
		kAgentPlatformMonitorDisableAggregateCPUMessage						= "Agent_Platform_Monitor_Aggregate_CPU_Utilization_Disabled_Message",
		kAgentPlatformMonitorDisableProcessCPUMessage						= "Agent_Platform_Monitor_Process_CPU_Utilization_Disabled_Message",
		kAgentPlatformMonitorShortName										= "Agent_Platform_Monitor_Short_Name",
		kAgentPlatformMonitorAIX											= "Agent_Platform_Monitor_AIX",
		kAgentPlatformMonitorSolaris										= "Agent_Platform_Monitor_Solaris",
		kAgentPlatformMonitorWindows										= "Agent_Platform_Monitor_Windows",
		kAgentPlatformMonitorLinux											= "Agent_Platform_Monitor_Linux",
		kAgentPlatformMonitorHPUX											= "Agent_Platform_Monitor_HPUX";
	

	/**
	 * The private constructor keeps the class from being instantiated, so it serves only to hold
	 * these constants.
	 */
	private KPlatformMonitorStringsKeys()
	{
		/* NO-OP */
	}
	
}
