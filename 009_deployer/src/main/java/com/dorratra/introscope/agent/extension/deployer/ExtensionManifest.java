/*
 * Plain data holder for an extension's JSON manifest, read and written by Gson through field
 * reflection. parseManifest maps JSON members onto the fields of the same names, including the
 * nested Compatibility object, and writeManifest and toString serialize the instance back. The
 * getters and setters only read and write those fields.
 */
package com.dorratra.introscope.agent.extension.deployer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class ExtensionManifest
{
	/**
	 * Nested compatibility member of the manifest, holding an agent version string and an array of
	 * OS names.
	 */
	public static class Compatibility
	{
		private String agentVersion;
		private String[] osName;
		
		public String getAgentVersion()
		{
			return agentVersion;
		}
		
		public void setAgentVersion(String agentVersion)
		{
			this.agentVersion = agentVersion;
		}
		
		public String[] getOsName()
		{
			return osName;
		}
		
		public void setOsName(String[] osName)
		{
			this.osName = osName;
		}
	}
	
	private String name;
	private String displayName;
	private String version;
	private String[] facets;
	private String[] dependencies;
	private String[] enhances;
	private String specificationVersion;
	/**
	 * Gson creates the object through the implicit no-argument constructor, so a manifest without
	 * a "dynamic" member keeps true.
	 */
	private boolean dynamic = true;
	private String agentVersion;
	private Compatibility compatibility;
	private String type;
	
	/**
	 * Malformed JSON throws JsonSyntaxException, empty input yields null, and members without a
	 * matching field are ignored.
	 */
	public static ExtensionManifest parseManifest(String json) throws JsonSyntaxException
	{
		GsonBuilder gsonBuilder = new GsonBuilder();

        Gson gson = gsonBuilder.disableHtmlEscaping().create();
		
		return gson.fromJson(json,ExtensionManifest.class);
	}
	
	public String writeManifest()
	{
		GsonBuilder gsonBuilder = new GsonBuilder();
		
        // HTML escaping is disabled so characters such as '<', '>' and '=' are written literally
        // instead of as unicode escapes.
        Gson gson = gsonBuilder.disableHtmlEscaping().create();
		
		return gson.toJson(this,ExtensionManifest.class);
	}
	
	/**
	 * Returns the full JSON text; with Gson's default settings, null fields are left out.
	 */
	public String toString()
	{
		return writeManifest();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String[] getFacets()
	{
		return facets;
	}

	public void setFacets(String[] facets)
	{
		this.facets = facets;
	}

	public String[] getDependencies()
	{
		return dependencies;
	}

	public void setDependencies(String[] dependencies)
	{
		this.dependencies = dependencies;
	}

	public String[] getEnhances()
	{
		return enhances;
	}

	public void setEnhances(String[] enhances)
	{
		this.enhances = enhances;
	}

	public String getSpecificationVersion()
	{
		return specificationVersion;
	}

	public void setSpecificationVersion(String specificationVersion)
	{
		this.specificationVersion = specificationVersion;
	}

	public boolean isDynamic()
	{
		return dynamic;
	}

	public void setDynamic(boolean dynamic)
	{
		this.dynamic = dynamic;
	}

	public String getAgentVersion()
	{
		return agentVersion;
	}

	public void setAgentVersion(String agentVersion)
	{
		this.agentVersion = agentVersion;
	}

	public Compatibility getCompatibility()
	{
		return compatibility;
	}

	public void setCompatibility(Compatibility compatibility)
	{
		this.compatibility = compatibility;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
