/*
 * Holds only public string constants, in one group for platform monitor messages and one for short
 * platform names, and is never instantiated. Most values spell the constant name without its
 * leading k, with underscores between the words, but a few do not, so the constant name alone
 * cannot be trusted to give the value. All values are distinct.
 */
package com.dorratra.introscope.agent.platform.properties;

public final class KPlatformMonitorStringsKeys
{
    /**
     * Empty and private, so no code outside this class can create an instance.
     */
    private KPlatformMonitorStringsKeys()
    {
    }
    
	//supported platform integration
	public static final String kAgentPlatformMonitorFoundUserPlatformNameMessage = "Agent_Platform_Monitor_Found_User_Platform_Name_Message";
	public static final String kAgentPlatformMonitorUserPlatformNameNotFoundMessage = "Agent_Platform_Monitor_User_Platform_Name_Not_Found_Message";
	public static final String kAgentPlatformMonitorUnsupportedPlatformMessage = "Agent_Platform_Monitor_Unsupported_Platform_Message";
	public static final String kAgentPlatformMonitorUnsupportedWindowsMessage = "Agent_Platform_Monitor_Unsupported_Windows_Message";
    public static final String kAgentPlatformMonitorUnsupportedPlatformVersionMessage = "Agent_Platform_Monitor_Unsupported_Platform_Version_Message";
	public static final String kAgentPlatformMonitorNameParameterNotFoundMessage = "Agent_Platform_Monitor_Name_Parameter_Not_Found_Message";
	public static final String kAgentPlatformMonitorClassParameterNotFoundMessage = "Agent_Platform_Monitor_Class_Parameter_Not_Found_Message";
	public static final String kAgentPlatformMonitorUnableToLoadPlatformMonitorMessage = "Agent_Platform_Monitor_Unable_To_Load_Platform_Monitor_Message";
	public static final String kAgentPlatformMonitorClassNotFoundMessage = "Agent_Platform_Monitor_Class_Not_Found_Message";
	public static final String kAgentPlatformMonitorMissingNativeLibraryMessage = "Agent_Platform_Monitor_Missing_Native_Library_Message";
	public static final String kAgentPlatformMonitorSecurityExceptionMessage = "Agent_Platform_Monitor_Security_Exception_Message";
    public static final String kAgentPlatformMonitorCreationFailedMessage = "Agent_Platform_Monitor_Creation_Failed_Message";
    /**
     * This value reads Error_Retrieving_Process_CPU, in a different word order from the constant
     * name, so search by the value, not the name, when tracing where this text is used.
     */
    public static final String kAgentPlatformMonitorProcessCPUError = "Agent_Platform_Monitor_Error_Retrieving_Process_CPU";
	public static final String kAgentPlatformMonitorInitializedMessage = "Agent_Platform_Monitor_Initialized_Message";
	public static final String kAgentPlatformMonitorInitializationFailedMessage = "Agent_Platform_Monitor_Initialization_Failed_Message";
	public static final String kAgentPlatformMonitorCPUNameMappingFailedMessage = "Agent_Platform_Monitor_CPU_Name_Mapping_Failed_Message";
	public static final String kAgentPlatformMonitorWrongVersionMessage = "Agent_Platform_Monitor_Wrong_Version_Message";	
	/**
	 * The value says Aggregate_CPU_Utilization_Disabled rather than Disable_Aggregate_CPU. The
	 * next constant follows the same pattern for process CPU.
	 */
	public static final String kAgentPlatformMonitorDisableAggregateCPUMessage = "Agent_Platform_Monitor_Aggregate_CPU_Utilization_Disabled_Message";
	public static final String kAgentPlatformMonitorDisableProcessCPUMessage = "Agent_Platform_Monitor_Process_CPU_Utilization_Disabled_Message";
    
    //short names
    public static final String kAgentPlatformMonitorShortName = "Agent_Platform_Monitor_Short_Name";
    /**
     * The platform name constants from here on follow the plain pattern: the value is the constant
     * name minus the k, split by underscores. For example, kAgentPlatformMonitorHPUX gives
     * Agent_Platform_Monitor_HPUX.
     */
    public static final String kAgentPlatformMonitorAIX = "Agent_Platform_Monitor_AIX";
	public static final String kAgentPlatformMonitorSolaris = "Agent_Platform_Monitor_Solaris";
	public static final String kAgentPlatformMonitorWindows = "Agent_Platform_Monitor_Windows";
	public static final String kAgentPlatformMonitorLinux = "Agent_Platform_Monitor_Linux";
	public static final String kAgentPlatformMonitorHPUX = "Agent_Platform_Monitor_HPUX";

}
