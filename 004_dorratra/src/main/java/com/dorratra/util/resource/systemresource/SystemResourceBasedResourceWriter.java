/*
 * Gives a location view over class-path resources but refuses output. getResourceLocation reports
 * the resolved path, while getResource throws an IOException whose text comes from the localizer
 * supplied at construction.
 */
package com.dorratra.util.resource.systemresource;

import com.dorratra.util.resource.IResourceWriter;
import com.dorratra.util.resource.InvalidResourceException;
import com.dorratra.util.text.IStringLocalizer;

import java.io.IOException;
import java.io.OutputStream;

public class SystemResourceBasedResourceWriter extends ASystemResourceBasedResource implements IResourceWriter
{
	/**
	 * Supplies only the text of the refusal message.
	 */
	private final IStringLocalizer fLocalizer;


	public SystemResourceBasedResourceWriter(SystemResource resource, IStringLocalizer localizer)
	{
		super(resource);

		fLocalizer = localizer;
	}

	private IStringLocalizer getStringLocalizer()
	{
		return fLocalizer;
	}


  	public String IResourceWriter_getResourceLocation(String name) throws InvalidResourceException
	{
    	return getResourceLocation(name);
    }

    public OutputStream IResourceWriter_getResource(String name) throws InvalidResourceException, IOException
	{
    	// The name is never resolved or validated, so every call fails the same way.
    	String message = getStringLocalizer().IStringLocalizer_getLocalizedString("Resource_Unable_To_Write_To_System_Resource_Message");
		throw new IOException(message);
    }
}
