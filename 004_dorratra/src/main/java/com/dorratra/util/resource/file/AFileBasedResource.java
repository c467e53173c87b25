/*
 * Resolves resource names against a base directory taken from the file or directory given at
 * construction. Subclasses turn a name into a File with getRelativeFile and report its canonical
 * path with getResourceLocation.
 */
package com.dorratra.util.resource.file;

import com.dorratra.util.io.ExtendedFile;

import java.io.File;

public abstract class AFileBasedResource
{
  	private static final String kEmptyString = "";
  	private final File fDir;


  	public AFileBasedResource(File resource)
  	{
  		File initial = null;
  		if (resource == null) initial = null;
  		else
  		{
  			String dir = resource.getPath();
  			// A plain file contributes its parent directory, so names resolve beside it.
  			if (!resource.isDirectory())
  			{
  				dir = resource.getParent();
  			}
        initial = ExtendedFile.getCanonicalFile(dir);
  		}
  		fDir = initial;
  	}

  	protected File getRelativeFile(String name)
  	{
  		if (name == null) name = kEmptyString;
  		File file = new File(name);
  		if (fDir != null)
  		{
  			// Absolute names are kept as given. With base /data, "a.txt" becomes /data/a.txt,
  			// while "/etc/x" stays unchanged.
  			if (!file.isAbsolute())
  			{
  				file = new File(fDir, name);
  			}
  		}

		return file;
  	}


  	protected String getResourceLocation(String name)
  	{
    		File file = getRelativeFile(name);
        return ExtendedFile.safeGetCanonicalPath(file);
  	}
}
