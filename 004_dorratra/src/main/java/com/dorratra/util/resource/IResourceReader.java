package com.dorratra.util.resource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides methods to read files from resource collections
 * which may be arranged in relative directories.  This is
 * typically used for things like resource zips/jars, to
 * deal with the specific way the locations are distributed in
 * the zip files.  Since the resource reader is typically 
 * constructed from dealing with an IResource, it is already
 * valid (no need to keep checking the structure).
 * 
 */
public interface IResourceReader {
	// NOTE: All paths MUST be "/" separated as per the JAR specification.
	// Additionally, they may not have a leading "/", as that is nonspecified,
	// and should instead be a relative path.
	
	/**
	 * Gets the location for an specific resource.
	 * This will throw InvalidResourceException if the resource
	 * does not exist.
	 * 
	 * @param resourceLocation JAR-compatible (<code>/</code> separated) relative resource location
	 * @return fully-qualified resource location, using JAR-compatible (<code>/</code>) separators
	 * @throws InvalidResourceException if the resource doesn't exist
	 */
	String IResourceReader_getResourceLocation(String resourceLocation) throws InvalidResourceException;
	
	/**
	 * Gets a single resource, at the location specified.
	 * This throws exceptions if the resource does not exist, or if it is
	 * not available from an unprivileged application (like when loaded
	 * from a JAR).
	 * 
	 * @param resourceLocation JAR-compatible (<code>/</code> separated) relative resource location
	 * @return the resource, as an InputStream
	 * @throws InvalidResourceException if the resource doesn't exist
	 * @throws IOException if the resource cannot be loaded (permission reasons, etc.)
	 */
	InputStream IResourceReader_getResource(String resourceLocation) throws InvalidResourceException, IOException;
	
	/**
	 * Determines if the resource exists, and if it is platform specific.
	 * Platform-specific resources may have an installation step if they
	 * cannot be used immediately.
	 * 
	 * @param resourceLocation JAR-compatible (<code>/</code> separated) relative resource location
	 * @return true if the resource is platform specific, or false if it is not
	 * @throws InvalidResourceException if the resource doesn't exist
	 */
	boolean IResourceReader_isPlatformSpecific(String resourceLocation) throws InvalidResourceException;
	
	/**
	 * Gets an IResourceReader, relative to this resource, pointing to a path containing
	 * additional resource items.  This throws exceptions if the resource does
	 * not exist.  Note that this path might not actually be a real directory
	 * (for JARs and other collection types).  The path will use the specification
	 * for JARs (using <code>/</code> separators).
	 * 
	 * @param resourceLocation JAR-compatible (<code>/</code> separated) relative resource location, without the final separator!
	 * @return the new IResourceReader, whose location is relative to this resource
	 * @throws InvalidResourceException if the resource doesn't exist
	 */
	IResourceReader IResourceReader_getResourceReader(String resourceLocation) throws InvalidResourceException;
	
	/**
	 * Determines if the resource supports returning lists of relative
	 * resources, that is, it's a directory or a jar or another collection
	 * type.
	 * 
	 * @param resourceLocation JAR-compatible (<code>/</code> separated) relative resource location, without the final separator!
	 * @return true if the resource is a directory-like object, and false if it is not
	 * @throws InvalidResourceException if the resource doesn't exist
	 */
	boolean IResourceReader_supportsResourceLists(String resourceLocation) throws InvalidResourceException;
	
	/**
	 * Gets a list of resources (as relative paths) at the location
	 * specified.  This throws exceptions if the resource does not exist.
	 * Note that this path might not actually be a real directory (for JARs
	 * and other collection types).  The path will use the specification
	 * for JARs (using <code>/</code> separators).  All resource names will be 
	 * listed, so if the location is a file already, the path will be used as
	 * the resource name itself.  If the location is a directory type (directory
	 * or jar), then the list will contain all valid files.
	 * 
	 * @param resourceLocation JAR-compatible (<code>/</code> separated) relative resource location, without the final separator!
	 * @return array of string names, containing relative paths, using <code>/</code> separators
	 * @throws InvalidResourceException if the resource doesn't exist
	 */
	String[] IResourceReader_getResourceList(String resourceLocation) throws InvalidResourceException;
}
