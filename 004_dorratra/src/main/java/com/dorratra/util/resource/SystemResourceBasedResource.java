package com.dorratra.util.resource;

import com.dorratra.util.resource.systemresource.InvalidSystemResourceException;
import com.dorratra.util.resource.systemresource.SystemResource;
import com.dorratra.util.resource.systemresource.SystemResourceBasedResourceReader;
import com.dorratra.util.resource.systemresource.SystemResourceBasedResourceWriter;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Represents a resource in a system or application.
 * This is anything that can come from a Class loader, whether
 * it is an applet, Java Web Start, or in an Application
 * resource tree.
 * 
 */
public class SystemResourceBasedResource implements IResource {
	private final SystemResource fSource;
	private final IStringLocalizer fLocalizer;
	
	/**
	 * Constructs a new SystemResourceBasedResource.
	 * 
	 * @param name Name of the resource it corresponds to
	 * @param localizer IStringLocalizer for use when combining paths
	 * @throws InvalidSystemResourceException If the resource could not be found
	 * @see com.dorratra.util.resource.systemresource.InvalidSystemResourceException
	 */
	public SystemResourceBasedResource(String name, IStringLocalizer localizer)
			throws InvalidSystemResourceException {
		// The true flag is passed as shown; lookup failure surfaces as
		// InvalidSystemResourceException.
		this(new SystemResource(name, true), localizer);
	}
	
	/**
	 * Constructs a new SystemResourceBasedResource.
	 * 
	 * @param source SystemResource object backing this resource
	 * @param localizer IStringLocalizer for use when combining paths
	 */
	public SystemResourceBasedResource(SystemResource source, IStringLocalizer localizer) {
		// A null source is rejected here rather than failing later on first use.
		Assertion.wilyAssert(source != null);
		fSource = source;
		// May be null; it is only handed on to the resource writer.
		fLocalizer = localizer;
	}
    
    private IStringLocalizer getStringLocalizer() {
        return fLocalizer;
    }
	
	public boolean IResource_isFileResource() {
		// Always false, so FileBasedResource.getRelativeResource never resolves names against this
		// resource.
		return false;
	}
	
	public String IResource_getLocation() {
		return fSource.toString();
	}
	
	public URL IResource_getURL() throws MalformedURLException {
		return fSource.getURL();
	}
	
	public InputStream IResource_getContents() throws IOException {
		return fSource.getInputStream();
	}
	
	public IResourceReader IResource_getResourceReader() {
		return new SystemResourceBasedResourceReader(fSource);
	}
	
	public IResourceWriter IResource_getResourceWriter() {
		return new SystemResourceBasedResourceWriter(fSource, getStringLocalizer());
	}
}
