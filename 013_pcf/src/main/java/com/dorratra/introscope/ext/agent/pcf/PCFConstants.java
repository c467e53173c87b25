/*
 * Collects the shared names and defaults for the Cloud Foundry extension: environment variable
 * names, keys searched for inside the VCAP_APPLICATION text, and parameter names written on
 * transaction trace components, several of them built by joining shorter constants.
 */
package com.dorratra.introscope.ext.agent.pcf;

/**
 * constant values used by the extension
 */

public interface PCFConstants {
    public static final long kDefaultATCReportTime = 7200000; // 2 hours
    public static final String ATC_APPLICATION_LAYER = "ATC"; //$NON-NLS-1$
    public static final String ATC_INFRA_LAYER = "INFRASTRUCTURE"; //$NON-NLS-1$
    
    public static final String VERTEX_TYPE_CF_CONTAINER = "CloudFoundry_Container";	//$NON-NLS-1$
    public static final String ATTRIBUTE_CF_CELL_INDEX = "CloudFoundry_Cell_Index"; //$NON-NLS-1$
    public static final String ATTRIBUTE_CF_CONTAINER_INDEX = "cf_container_index"; //$NON-NLS-1$
    public static final String ATTRIBUTE_CF_APPLICATION_ID = "cf_applicationId"; //$NON-NLS-1$

    public static final String ATTR_SEPARATOR = ":"; //$NON-NLS-1$
    public static final String TCD_ATTRIBUTE_PREFIX = "ATTR_";	//$NON-NLS-1$
    /**
     * CF_INSTANCE_INDEX and VCAP_APPLICATION are environment variable names, and PCFService stops
     * its setup when either one is absent.
     */
    public static final String CF_INSTANCE_INDEX = "CF_INSTANCE_INDEX"; //$NON-NLS-1$
    /**
     * Resolves to "ATTR_cf_container_index"; the listener writes the container ID under this name
     * on both the trace root and the URL component.
     */
    public static final String TCD_ATTRIBUTE_CF_CONTAINER_INDEX = TCD_ATTRIBUTE_PREFIX + ATTRIBUTE_CF_CONTAINER_INDEX; 
    
    /**
     * These keys are found as plain substrings of the VCAP_APPLICATION value, not by parsing it as
     * JSON.
     */
    public static final String CF_APPLICATION_ID = "application_id"; //$NON-NLS-1$
    public static final String CF_APPLICATION_NAME = "application_name"; //$NON-NLS-1$
    public static final String CF_VCAP = "VCAP_APPLICATION"; //$NON-NLS-1$
    public static final String TCD_ATTRIBUTE_CF_APPLICATION_ID = TCD_ATTRIBUTE_PREFIX + ATTRIBUTE_CF_APPLICATION_ID;
    public static final String kRootMetrics = "Host"; //$NON-NLS-1$
    /**
     * Resolves to "Host:Container Index"; the ID variant below resolves to "Host:Container ID".
     */
    public static final String kContainerIndexMetricName = kRootMetrics + ATTR_SEPARATOR + "Container Index"; //$NON-NLS-1$
    public static final String kContainerIdMetricName = kRootMetrics + ATTR_SEPARATOR + "Container ID"; //$NON-NLS-1$
    public static final String ATTRIBUTE_DOCKER_CONTAINER_ID	= 	"docker_container_id"; //$NON-NLS-1$
    public static final String TCD_ATTRIBUTE_DOCKER_CONTAINER_ID = TCD_ATTRIBUTE_PREFIX + ATTRIBUTE_DOCKER_CONTAINER_ID;
    
    /**
     * Joined with "." after ATTRIBUTE_TT_PLUGIN, these parts form
     * "TTPlugin.globalAttribute.cor.cf_container_index.contains.to".
     */
    public final static String ATTRIBUTE_NAME_PART_COR						= "cor";	//$NON-NLS-1$					        			
	public final static String ATTRIBUTE_NAME_PART_SEP						= ".";		//$NON-NLS-1$					        			
	public final static String ATTRIBUTE_NAME_PART_SEMANTIC_CONTAINS		= "contains"; //$NON-NLS-1$					        			
	public final static String ATTRIBUTE_NAME_PART_TO						= "to";		//$NON-NLS-1$					        			
	public final static String ATTRIBUTE_TT_PLUGIN = "TTPlugin.globalAttribute"; //$NON-NLS-1$
	/**
	 * Inside PCFService this name is hidden by a static field of the same name, which the
	 * configuration property updates and the listener reads.
	 */
	public static final Integer fMaxTCDSearchCount  = 5000;

}
