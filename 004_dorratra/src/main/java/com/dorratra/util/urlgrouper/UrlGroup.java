package com.dorratra.util.urlgrouper;

/**
 * <code>UrlGroup</code>s are a three-tuple: (key, pathPrefix, format)
 * which completely holds the set of information necessary for IntroscopeAgent.profile
 * URL group information.
 */
public class UrlGroup implements Comparable {
	private final static String EOL = System.getProperty("line.separator");
	
	/**
	 * Constructs a new UrlGroup
	 */
	public UrlGroup(String key, String pathPrefix, String format) {
		this.key = key;
		this.pathPrefix = pathPrefix;
		this.format = format;
	}

	private String key;

	private String pathPrefix;

	private String format;

	public String getFormat() {
		return format;
	}

	public String getKey() {
		return key;
	}

	public String getPathPrefix() {
		return pathPrefix;
	}
	
	/**
	 * Produces two property lines, each ending with the platform line separator.
	 */
	public String toString() {
		return "introscope.agent.urlgroup.group." + key + ".pathprefix=" + pathPrefix + EOL + 
		"introscope.agent.urlgroup.group." + key + ".format=" + format + EOL;
	}

	public int compareTo(Object o)
	{
		// Ordering and equality use only the key, so groups with equal keys but different prefixes
		// count as equal.
		return key.compareTo(((UrlGroup)o).key);
	}
	
	public boolean equals(Object o)
	{
		return key.equals(((UrlGroup)o).key);
	}
	
	public int hashCode()
	{
		return key.hashCode();
	}
}
