/*
 * Reads class-path resources relative to a base SystemResource. Names resolve without an existence
 * check, so a missing resource shows up as a null stream from getResource rather than as an
 * exception. Listing is unsupported: supportsResourceLists is false for every name and
 * getResourceList returns an empty array.
 */
package com.dorratra.util.resource.systemresource;

import com.dorratra.util.resource.IResourceReader;
import com.dorratra.util.resource.InvalidResourceException;

import java.io.IOException;
import java.io.InputStream;

public class SystemResourceBasedResourceReader extends ASystemResourceBasedResource implements IResourceReader
{
	public SystemResourceBasedResourceReader(SystemResource resource)
	{
		super(resource);
	}

	public String IResourceReader_getResourceLocation(String name) throws InvalidResourceException
	{
		return getResourceLocation(name);
	}

  	public InputStream IResourceReader_getResource(String name) throws InvalidResourceException, IOException
	{
  		SystemResource resource = getRelativeResource(name);
  		return resource.getInputStream();
  	}

	public boolean IResourceReader_isPlatformSpecific(String name) throws InvalidResourceException
	{
		return false;
	}

  	public IResourceReader IResourceReader_getResourceReader(String name) throws InvalidResourceException
	{
  		// The trailing separator parses the name as a package rather than a final name, so the
  		// nested reader resolves names inside it.
  		SystemResource resource = getRelativeResource(name + "/");
  		return new SystemResourceBasedResourceReader(resource);
  	}

	public boolean IResourceReader_supportsResourceLists(String name) throws InvalidResourceException
	{
		return false;
	}

  	public String[] IResourceReader_getResourceList(String name) throws InvalidResourceException
	{
  		// This is empty for every name, matching supportsResourceLists.
  		return new String[0];
  	}
}
