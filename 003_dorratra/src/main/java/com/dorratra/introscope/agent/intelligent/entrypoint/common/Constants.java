/*
 * Shared string settings: comma-separated package and method-name lists, the package separator,
 * the Java source-file extension, and a class-name pattern.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint.common;

public class Constants {
	
	public static final String DOMAIN_NOT_FOUND = "";
	public static final String EMPTY_PACKAGE = "";
	public static final String PACKAGE_SEPARATOR = ".";
	public static final String JAVA_SOURCE_FILE_EXT = ".java";
	public static final String TASK_REPRESENTING_METHOD_NAME_lIST = "call,run";
	
	
	public static final String APM_AGENT_PACKAGES_LIST = "com.ca,com.dorratra";
	public static final String JAVA_LANG_PACKAGES_LIST = "java,javax,sun,com.sun";
	public static final String SKIP_PACKAGES_ESSENTIAL_LIST1 = "oracle.jdbc";
	
	/**
	 * The pattern matches a dollar sign followed by digits anywhere in the name, so both "a.B$1"
	 * and "a.B$12$Inner" match.
	 */
	public static final String ANONYMOUS_CLASS_NAME_REGEX = ".*\\$\\d+.*";
}
