package com.dorratra.util.resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Interface defining an abstract resource.  A resource
 * provides a URL (for applet loading), an Input Stream (for
 * direct content), an an IResourceReader and IResourceWriter 
 * for direct access to collections of files.
 * 
 */
public interface IResource {
	/**
	 * Determines if the resource is a "physical" file resource,
	 * so calling input or output streams may operator as if using
	 * a FileInputStream or FileOutputStream.
	 * 
	 * @return true if the resource is a physical file, or false if not
	 */
	boolean IResource_isFileResource();
	
	/**
	 * Gets the resource's location.
	 * 
	 * @return the resource location
	 */
	String IResource_getLocation();
	
	/**
	 * Gets a URL for this resource.
	 * 
	 * @return URL for this resource
	 * @throws MalformedURLException if the resource does not have a valid URL
	 */
	URL IResource_getURL() throws MalformedURLException;
	
	/**
	 * Gets the contents of this resource into the InputStream.
	 * IOException may occur if this resource lacks read permissions.
	 * 
	 * @return InputStream with direct contact to the contents of this resource
	 * @throws IOException If this resource cannot be opened
	 */
	InputStream IResource_getContents() throws IOException;
	
	/**
	 * Gets an IResourceReader for this resource.
	 * 
	 * @return an IResourceReader
	 */
	IResourceReader IResource_getResourceReader();
	
	/**
	 * Gets an IResourceWriter for this resource.
	 * 
	 * @return an IResourceWriter
	 */
	IResourceWriter IResource_getResourceWriter();
}
