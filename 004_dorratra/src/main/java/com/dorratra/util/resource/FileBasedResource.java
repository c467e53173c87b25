package com.dorratra.util.resource;

import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.resource.file.FileBasedResourceReader;
import com.dorratra.util.resource.file.FileBasedResourceWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Represents a local file resource on disk.
 * This resource may be accessed using standard java 
 * InputStream/OutputStream interfaces.
 * 
 */
public class FileBasedResource implements IResource {
	private final File fSource;
	
	/**
	 * Constructs a new FileBasedResource from
	 * the specific filename (relative or fully-qualified).
	 * 
	 * @param source filename to be loaded (relative or fully-qualified)
	 */
	public FileBasedResource(String source) {
		// Canonicalised once at construction, so location, URL and streams all use the same
		// resolved path.
		fSource = ExtendedFile.getCanonicalFile(source);
	}
	
	public boolean IResource_isFileResource() {
		return true;
	}
	
	public String IResource_getLocation() {
		return fSource.getAbsolutePath();
	}
	
	public URL IResource_getURL() throws MalformedURLException {
		return fSource.toURL();
	}
	
	public InputStream IResource_getContents() throws IOException {
		return new FileInputStream(fSource);
	}
	
	public IResourceReader IResource_getResourceReader() {
		return new FileBasedResourceReader(fSource);
	}
	
	public IResourceWriter IResource_getResourceWriter() {
		return new FileBasedResourceWriter(fSource);
	}
	
	protected File getFile() {
		return fSource;
	}
	
	/**
	 * Returns an IResource, relative to the context resource
	 * if possible to construct a relative resource.  Not all context
	 * resources allow for this operation, and this will always
	 * return a FileBasedResource if a relative resource could not
	 * be constructed.
	 * 
	 * @param source filename of the resource in question, relative to the context resource
	 * @param contextResource the resource used to determine the present context
	 * @return the resource in question, made relative
	 */
	public static IResource getRelativeResource(String source, IResource contextResource) {
		IResource result = new FileBasedResource(source);
		try {
			// The cast below needs a FileBasedResource; any other IResource reporting itself as a
			// file resource throws ClassCastException, which is swallowed and leaves the
			// unresolved result.
			if ((contextResource != null) &&
			    contextResource.IResource_isFileResource()) {
				// Check whether source is a relative name rather than
				// an absolute path.
				String relPath = ".";
				relPath += File.separator;
				relPath += source;

				File relFile = new File(relPath);
				File inputFile = new File(source);

				// Prefixing "./" leaves a relative name's canonical path unchanged but points
				// elsewhere for an absolute one, so equal paths mean source is relative.
				if (relFile.getCanonicalPath().equals(inputFile.getCanonicalPath())) {
					// source is relative; resolve it against the context resource's directory.
					FileBasedResource contextFileResource = (FileBasedResource)contextResource;
					File contextFile = contextFileResource.getFile();

					// A context that is an existing file is replaced by its directory; a context
					// that does not exist is used as the directory itself.
					if (contextFile.exists() && !contextFile.isDirectory()) {
						contextFile = contextFile.getParentFile();
					}
					String contextDirString = contextFile.getCanonicalPath();
					String fullPath = contextDirString;
					fullPath += File.separator;
					fullPath += source;
					
					result = new FileBasedResource(fullPath);
				}
			}
		}
		catch (Exception e) {
			// fail silent
		}
		
		// On any exception the fallback resolves source against the current working directory.
		return result;
	}
}
