package com.dorratra.util.resource;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Provides methods to write files to resource collections
 * which may be arranged in relative directories.  This is
 * typically used for things like resource zips/jars, to
 * deal with the specific way the locations are distributed in
 * the zip files.  Since the resource writer is typically 
 * constructed from dealing with an IResource, it is already
 * valid (no need to keep checking the structure).
 * 
 */
public interface IResourceWriter {
	// NOTE: All paths MUST be "/" separated as per the JAR specification.
	// Additionally, they may not have a leading "/", as that is nonspecified,
	// and should instead be a relative path.
	
	/**
	 * Gets the location for an specific resource, even if the resource
	 * does not exist.  Like IResourceReader, this will throw an 
	 * InvalidResourceException if the resource specified does not exist in
	 * any physical form.  However, it will resolve and return valid
	 * paths for items which have not yet been created.
	 * 
	 * @param resourceLocation JAR-compatible (<code>/</code> separated) relative resource location
	 * @return fully-qualified resource location, using JAR-compatible (<code>/</code>) separators
	 * @throws InvalidResourceException if no physical structures support this location
	 */
	String IResourceWriter_getResourceLocation(String resourceLocation) throws InvalidResourceException;
	
	/**
	 * Gets a single resource, at the location specified.
	 * This throws exceptions if the resource does not exist, or if it is
	 * not available from an unprivileged application (like when loaded
	 * from a JAR).  This is similar to
	 * IResourceReader_getResource(String), except it supports
	 * writing to resources which have not yet been created.
	 * 
	 * @param resourceLocation JAR-compatible (<code>/</code> separated) relative resource location
	 * @return the resource, as an OutputStream
	 * @throws InvalidResourceException if the resource doesn't exist
	 * @throws IOException if the resource cannot be loaded (permission reasons, etc.)
	 */
	OutputStream IResourceWriter_getResource(String resourceLocation) throws InvalidResourceException, IOException;
}
