/*
 * Resolves names against a base SystemResource for class-path readers and writers.
 */
package com.dorratra.util.resource.systemresource;

import com.dorratra.util.resource.InvalidResourceException;

public abstract class ASystemResourceBasedResource
{
  	private final SystemResource fResource;


  	public ASystemResourceBasedResource(SystemResource resource)
	{
    	fResource = resource;
	}

	protected SystemResource getRelativeResource(String name) throws InvalidResourceException
	{
		// Passing false skips the existence check, so only malformed names throw here.
		return new SystemResource(fResource, name, false);
 	}

	protected String getResourceLocation(String name) throws InvalidResourceException
	{
		SystemResource resource = getRelativeResource(name);
		return resource.toString();
	}
}
