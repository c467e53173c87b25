/*
 * Opens output streams on files named relative to the directory fixed at construction, sharing
 * name resolution with the reader.
 */
package com.dorratra.util.resource.file;

import com.dorratra.util.resource.IResourceWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileBasedResourceWriter extends AFileBasedResource implements IResourceWriter
{
	public FileBasedResourceWriter(File resource)
	{
		super(resource);
	}

	public String IResourceWriter_getResourceLocation(String name)
	{
		return getResourceLocation(name);
	}

	public OutputStream IResourceWriter_getResource(String name) throws IOException
	{
		File file = getRelativeFile(name);
		// FileOutputStream creates or truncates the file, and throws if the parent directory does
		// not exist.
		return new FileOutputStream(file);
	}
}
