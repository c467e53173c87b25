/*
 * Reads resources as files, resolving each name against the directory fixed at construction. A
 * nested reader is rooted at the resolved file, so a subdirectory name yields a reader over that
 * subdirectory. Listing returns the entries of a resolved directory.
 */
package com.dorratra.util.resource.file;

import com.dorratra.util.resource.IResourceReader;
import com.dorratra.util.resource.InvalidResourceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileBasedResourceReader extends AFileBasedResource implements IResourceReader
{
	public FileBasedResourceReader(File resource)
	{
		super(resource);
	}

	public String IResourceReader_getResourceLocation(String name)
	{
		return getResourceLocation(name);
	}

	public InputStream IResourceReader_getResource(String name) throws IOException
	{
		File file = getRelativeFile(name);
		return new FileInputStream(file);
	}

	public boolean IResourceReader_isPlatformSpecific(String name)
	{
		return true;
	}

	public IResourceReader IResourceReader_getResourceReader(String name)
	{
		// The constructor takes the parent of a non-directory, so naming a plain file gives a
		// reader over its directory.
		File file = getRelativeFile(name);
		return new FileBasedResourceReader(file);
	}

	public boolean IResourceReader_supportsResourceLists(String name) throws InvalidResourceException
	{
		File dir = getRelativeFile(name);
		return dir.isDirectory();
	}

	public String[] IResourceReader_getResourceList(String name)
	{
		File dir = getRelativeFile(name);
		if (!dir.isDirectory())
  		{
  			// A name that is not a directory yields an empty array rather than null.
  			return new String[0];
  		}
		return dir.list();
	}
}
